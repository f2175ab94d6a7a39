/*
 * Receives the result of an AuthActivity challenge. A failed check shows a long toast and leaves
 * the activity open. A passed check finishes authentication with the activity's auth session.
 */
package com.eldelin.fuugo.coremobile;

import android.widget.Toast;

import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.SessionCallback;

final class AuthActivityResultCallback implements SessionCallback
{
    final AuthActivity activity;

    AuthActivityResultCallback(AuthActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean currentChallenge)
    {
        // The toast takes its context from the PIN field, so that field must already be set when a
        // result arrives.
        if(!currentChallenge)
        {
            Toast.makeText(activity.pinField.getContext(),
                    activity.getString(StringIds.message_failed),
                    Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // On success the provider's key is passed back as the result.
        AuthActivity.finishAuthentication(activity, activity.authSession.getKey());
    }

    @Override
    public final void onResultWithItem(boolean authorized,
                                       Item token)
    {
    }
}
