package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.SessionListener;
import com.eldelin.fuugo.utils.Error;

/**
 * Relays session events to the registration screen, but only while the activity is still alive;
 * otherwise each event is dropped.
 */
final class RegistrationSessionListener implements SessionListener
{
    final RegistrationActivity activity;

    RegistrationSessionListener(final RegistrationActivity activity)
    {
        super();
        this.activity = activity;
    }

    /**
     * The session id opens the registration page.
     */
    @Override
    public final void onSessionId(final String host)
    {
        if (activity.isActivityAlive())
        {
            RegistrationActivity.openRegistrationPage(activity, host);
        }
    }

    @Override
    public final void onUnknownError()
    {
        if (activity.isActivityAlive())
        {
            RegistrationActivity.finishWithMalformedResponse(activity);
        }
    }

    @Override
    public final void onError3(final Error error)
    {
        new StringBuilder("onError() - ").append(error);
        // Failures end the screen only while it is alive, with the error message as the error's third
        // text.
        if (activity.isActivityAlive())
        {
            activity.finishWithError("Request failed!", "Unable to establish session.", error.message);
        }
    }

}
