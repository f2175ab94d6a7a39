/*
 * Starts an age verification for PlayerActivity's current video, looked up through findContent,
 * with a PlayerAgeCallback that reposts this runnable on a pass; unlike the live home poll, no
 * playback offset is ever sent.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

final class PlayerPollRunnable implements Runnable {
    final PlayerActivity activity;
    public final void run() {
        final Content selected = activity.findContent(activity.currentVideo);
        MobileApplication mobileApplication = (MobileApplication) activity.getApplication();
        mobileApplication.userAuthenticator.requestAgeVerification(selected, new PlayerAgeCallback(this));
    }
    private PlayerPollRunnable(PlayerActivity activity) {
        this.activity = activity;
    }
    PlayerPollRunnable(PlayerActivity activity, byte marker) {
        this(activity);
    }
}
