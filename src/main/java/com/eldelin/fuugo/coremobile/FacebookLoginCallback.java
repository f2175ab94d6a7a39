/*
 * Receives the session request result for FacebookLoginActivity: a session id leads on to
 * onLoginFormUrl, and a reported or unknown error finishes the activity with an error. Each
 * callback first checks isActivityAlive and does nothing when it reports false.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.SessionListener;
import com.eldelin.fuugo.utils.Error;

final class FacebookLoginCallback implements SessionListener
{
    final FacebookLoginActivity activity;

    
    FacebookLoginCallback(FacebookLoginActivity activity)
    {
        this.activity = activity;
    }

    
    @Override
    public final void onSessionId(final String id)
    {
        if (activity.isActivityAlive()) {
            FacebookLoginActivity.onLoginFormUrl(activity, id);
        }
    }

    
    @Override
    public final void onError3(final Error error)
    {
        if (activity.isActivityAlive()) {
            // The Error's contents are not passed on; the activity receives generic strings.
            activity.finishWithError("ERROR", "ERROR", "");
        }
    }


    @Override
    public final void onUnknownError()
    {
        if (activity.isActivityAlive()) {
            FacebookLoginActivity.finishWithMalformedResponse(activity);
        }
    }

}
