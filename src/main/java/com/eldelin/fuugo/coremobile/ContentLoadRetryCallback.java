/*
 * Login listener that tracks no request, so nothing is removed from pending tasks. Success retries
 * authorization of the stored content through the application's authorizer, reporting to the
 * stored auth listener. Any error calls openLogin instead, and the auth listener is not notified.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.Error;

final class ContentLoadRetryCallback implements LoginListener {
    final BaseActivity activity;
    final AuthListener callback;
    final Content item;

    ContentLoadRetryCallback( BaseActivity baseActivity, Content content, AuthListener authListener) {
        this.activity = baseActivity;
        this.item = content;
        this.callback = authListener;
    }

    @Override
    public final void onAuthorized() {
        ((MobileApplication) this.activity.getApplication()).authorizer.authorize(this.item, this.callback);
    }

    @Override
    public final void onError2( Error error) {
        this.activity.openLogin();
    }
}
