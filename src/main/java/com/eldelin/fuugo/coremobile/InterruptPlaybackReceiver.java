/*
 * Broadcast receiver that turns the playback interruption broadcast into a call on
 * MobileApplication, passing the video id and authorization state read from the intent extras; any
 * other action is ignored.
 */
package com.eldelin.fuugo.coremobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.eldelin.fuugo.auth.api.AuthorizationState;

final class InterruptPlaybackReceiver extends BroadcastReceiver {
    final MobileApplication application;
    public final void onReceive(final Context context, final Intent intent) {
        if(intent.getAction().equals("com.eldelin.fuugo.core.event.interrupt.playback")){
            // A missing id arrives as -1.
            final int videoId = intent.getIntExtra("com.eldelin.fuugo.core.video.id", -1);
            // Null when the intent carries no status extra.
            final AuthorizationState status = (AuthorizationState) intent.getSerializableExtra("com.eldelin.fuugo.core.video.status");
            MobileApplication.onPlaybackInterruption(application, videoId, status);
        }
    }
    InterruptPlaybackReceiver(MobileApplication application) {
        super();
        this.application = application;
    }
}
