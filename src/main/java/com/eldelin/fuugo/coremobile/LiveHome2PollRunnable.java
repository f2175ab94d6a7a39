/*
 * Runs periodic age verification for the video selected in LiveHomeActivity2. At position 0 the
 * check is requested without an offset, and LiveHome2AgeCallback reads the position later.
 * Otherwise the position is read once and passed both to the request and to
 * LiveHome2AgeRetryCallback, so a failure is reported at that same offset. A passing result from
 * either callback reposts this runnable.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

final class LiveHome2PollRunnable implements Runnable {
    final LiveHomeActivity2 activity;
    public final void run() {
        if(activity.playerFragment.getCurrentPosition() == 0) {
            final Content selected = activity.findMediaItemForVideo(activity.selectedVideo);
            MobileApplication mobileApplication = (MobileApplication) activity.getApplication();
            mobileApplication.userAuthenticator.requestAgeVerification(selected, new LiveHome2AgeCallback(this));
        } else {
            final int offset = activity.playerFragment.getCurrentPosition();
            final Content selected = activity.findMediaItemForVideo(activity.selectedVideo);
            MobileApplication mobileApplication = (MobileApplication) activity.getApplication();
            mobileApplication.userAuthenticator.requestAgeVerification(selected, offset, new LiveHome2AgeRetryCallback(this, offset));
        }
    }
    private LiveHome2PollRunnable(LiveHomeActivity2 activity) {
        this.activity = activity;
    }
    LiveHome2PollRunnable(LiveHomeActivity2 activity, byte marker) {
        this(activity);
    }
}
