/*
 * Login listener for one pending subscription request. Whichever outcome arrives, the request is
 * first removed from the activity's pending tasks. Success then passes the stored address to
 * onSubscriptionRequired, and an error goes to the activity's onError.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.utils.Error;

final class ContentAddressCallback implements LoginListener {
    final BaseActivity activity;
    final DataAddress address;
    final CsmClient request;

    ContentAddressCallback( BaseActivity baseActivity, CsmClient csmClient, DataAddress dataAddress) {
        this.activity = baseActivity;
        this.request = csmClient;
        this.address = dataAddress;
    }

    @Override
    public final void onAuthorized() {
        // The removal comes first on both paths, so the request is already out of the task list
        // when the activity handles the outcome.
        this.activity.pendingTasks.remove(this.request);
        this.activity.onSubscriptionRequired(this.address);
    }

    @Override
    public final void onError2( Error error) {
        this.activity.pendingTasks.remove(this.request);
        this.activity.onError(error);
    }
}
