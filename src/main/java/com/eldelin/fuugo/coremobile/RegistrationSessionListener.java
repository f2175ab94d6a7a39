package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.subscription.SessionListener;
import com.eldelin.fuugo.utils.Error;

/**
 * Relays session events to the registration screen, but only while the activity still reports it
 * is authorized; otherwise each event is dropped.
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
     * The received value is handed to user creation as the host argument.
     */
    @Override
    public final void onSessionId(final String host)
    {
        if (activity.isAuthorized())
        {
            activity.createUser(host);
        }
    }

    @Override
    public final void onCompleted()
    {
        if (activity.isAuthorized())
        {
            activity.continueRegistration();
        }
    }

    @Override
    public final void onError(final Error error)
    {
        new StringBuilder("onError() - ").append(error);
        // Failures are shown only while authorized, with the error message as the dialog's third
        // text.
        if (activity.isAuthorized())
        {
            activity.showNextStepDialog("Request failed!", "Unable to establish session.", error.message);
        }
    }

}
