/*
 * AuthListener wrapper for LiveHomeActivity: any status other than SUBSCRIBED or FREE stops the
 * player fragment's playback directly before the delegate is notified. Tokens go to
 * handleAuthResponse, and errors go to a titled dialog.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.player.api.MediaItem;

final class LiveHomeStatusCallback implements AuthListener{
    final LiveHomeActivity activity;
    final MediaItem session;
    final AuthListener delegate;
    public final void notifyStatus(AuthorizationState status) {
        if(status != AuthorizationState.SUBSCRIBED && status != AuthorizationState.FREE){
            activity.playerFragment.stopPlayback();
        }
        // The delegate is always told the status, also after playback stopped.
        delegate.notifyStatus(status);
    }

    public final void notifyToken(String token) {
        activity.handleAuthResponse(token);
    }

    public final void notifyError(String t, String s) {
        activity.showTitledDialog(t, s);
    }
    LiveHomeStatusCallback(LiveHomeActivity activity, MediaItem session, AuthListener delegate) {
        this.activity = activity;
        this.session = session;
        this.delegate = delegate;
    }
}
