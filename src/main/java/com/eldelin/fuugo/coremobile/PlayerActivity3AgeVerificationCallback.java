/*
 * Gates an action in PlayerActivity3 behind age verification. On a pass the wrapped ActionCallback
 * runs. Any other state shows the access error for the content matching the activity's current
 * video.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.cast.ActionCallback;
import com.eldelin.fuugo.core.subscription.AgeCheckCallback;

final class PlayerActivity3AgeVerificationCallback implements AgeCheckCallback
{
    final PlayerActivity3 activity;
    final ActionCallback entry;

    PlayerActivity3AgeVerificationCallback(PlayerActivity3 activity,
                                           ActionCallback entry)
    {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final void onResult(AuthorizationState status)
    {
        if(status == AuthorizationState.AGE_VERIFICATION_PASS)
        {
            entry.onAction();
        }
        else
        {
            // The content is looked up from currentVideo when the answer arrives, not when the
            // check was requested.
            activity.showAccessError(activity.findItemFor(activity.currentVideo), status);
        }
    }
}
