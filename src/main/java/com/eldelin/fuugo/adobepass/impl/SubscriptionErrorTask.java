/*
 * Delivers a "not authorized" token failure to the owner's pending AuthListener on the handler
 * thread. It sends the SUBSCRIPTION_REQUIRED status first, then the library's error code and
 * message, then clears the listener so the request is not notified again.
 */
package com.eldelin.fuugo.adobepass.impl;

import com.eldelin.fuugo.auth.api.AuthorizationState;

final class SubscriptionErrorTask implements Runnable
{
    final AdobePassImpl owner;
    final String errorCode;
    final String errorDescription;


    SubscriptionErrorTask(AdobePassImpl owner, String errorCode, String errorMsg) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorDescription = errorMsg;
    }

    @Override
    public final void run() {
        this.owner.authorizerListener.notifyStatus(AuthorizationState.SUBSCRIPTION_REQUIRED);
        this.owner.authorizerListener.notifyError(this.errorCode, this.errorDescription);

        this.owner.authorizerListener = null;
    }
}
