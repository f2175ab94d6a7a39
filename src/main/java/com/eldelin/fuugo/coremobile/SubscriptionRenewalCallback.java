/*
 * Ends the subscription renewal activity from the login result. Authorization finishes with
 * success, and an error finishes with a fixed description plus the error's code and message.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class SubscriptionRenewalCallback implements LoginListener
    {

        final SubscriptionRenewalActivity activity;

        SubscriptionRenewalCallback(SubscriptionRenewalActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final void onAuthorized()
        {
            SubscriptionRenewalActivity.finishWithSuccess(this.activity);
        }

        @Override
        public final void onError2(Error error)
        {
            // Only the code and message of the error are passed on.
            this.activity.finishWithError("Failed to create user", error.code, error.message);
        }

    }
