/*
 * Login listener that, once login succeeds, asks the application's authorizer to authorize the
 * stored content and report to the stored auth listener. On an error it reports
 * AuthorizationState.ERROR to that listener instead. On both paths the stored request is first
 * removed from the activity's pending tasks, so it is no longer tracked after an outcome arrives.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.Error;

final class ContentLoadCallback implements LoginListener {
    final BaseActivity activity;
    final AuthListener callback;
    final Content item;
    final CsmClient request;

    ContentLoadCallback( BaseActivity baseActivity, CsmClient csmClient, Content content, AuthListener authListener) {
        this.activity = baseActivity;
        this.request = csmClient;
        this.item = content;
        this.callback = authListener;
    }

    @Override
    public final void onAuthorized() {
        // The cast that follows assumes the activity's application is a MobileApplication; any
        // other type throws ClassCastException.
        this.activity.pendingTasks.remove(this.request);
        ((MobileApplication) this.activity.getApplication()).authorizer.authorize(this.item, this.callback);
    }

    @Override
    public final void onError2( Error error) {
        new StringBuilder("onError() - ").append(error);
        this.activity.pendingTasks.remove(this.request);
        this.callback.notifyStatus(AuthorizationState.ERROR);
    }
}
