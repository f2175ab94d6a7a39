/*
 * Receives the outcome of creating a user: authorization finishes FacebookLoginActivity with
 * success, and an error finishes it with a fixed title plus the error's message and details.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class FacebookCreateUserCallback implements LoginListener
{
    final FacebookLoginActivity activity;

    
    FacebookCreateUserCallback(FacebookLoginActivity activity)
    {
        this.activity = activity;
    }
    
    
    @Override
    public final void onAuthorized()
    {
        FacebookLoginActivity.finishWithSuccess(activity);
    }


    @Override
    public final void onError2(final Error error)
    {
        activity.finishWithError("Failed to create user", error.message, error.details);
    }

}
