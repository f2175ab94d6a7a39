/*
 * Wraps an AuthListener for LiveHomeActivity2: any status other than SUBSCRIBED or FREE goes to
 * the activity's stopPlaybackIfNeeded and is then forwarded to the delegate, which receives every
 * status. Tokens go to handleAuthResponse and errors to a titled dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.MediaItem;

final class LiveHome2StatusCallback implements AuthListener{
    final LiveHomeActivity2 activity;
    final MediaItem session;
    final AuthListener delegate;
    public final void notifyStatus(AuthorizationState status) {
        if(status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE){
            // Runs before the delegate is told, so playback is dealt with first.
            activity.stopPlaybackIfNeeded(status);
        }
        delegate.notifyStatus(status);
    }

    public final void notifyToken(String token) {
        activity.handleAuthResponse(token);
    }

    public final void notifyError(String t, String s) {
        activity.showTitledDialog(t, s);
    }
    LiveHome2StatusCallback(LiveHomeActivity2 activity, MediaItem session, AuthListener delegate) {
        this.activity = activity;
        this.session = session;
        this.delegate = delegate;
    }
}
