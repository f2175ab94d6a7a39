/*
 * Ends the registration screen once user creation is done. Success finishes it through
 * finishWithSuccess; a failure finishes it with a fixed title plus the error's message and
 * details.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class RegistrationUserListener implements LoginListener
{
    final RegistrationActivity activity;

    RegistrationUserListener(final RegistrationActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onAuthorized()
    {
        RegistrationActivity.finishWithSuccess(activity);
    }

    @Override
    public final void onError2(final Error error)
    {
        activity.finishWithError("Failed to create user", error.message, error.details);
    }


}
