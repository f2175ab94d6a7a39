/*
 * Checks trial expiry for a content item in LiveHomeActivity2. Every status first goes to
 * stopPlaybackIfNeeded. An expired trial shows the trial-ended dialog for an address derived from
 * the launching intent, and any other status authorizes the item from position 0. Tokens are
 * ignored and errors show a titled dialog.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.model.Content;

final class LiveHome2TrialCallback implements AuthListener{
    final LiveHomeActivity2 activity;
    final Content video;
    public final void notifyStatus(AuthorizationState status) {
        new StringBuilder().append("checkTrialExpiry() - ").append(status);
        activity.stopPlaybackIfNeeded(status);
        if(status == AuthorizationState.TRIAL_PERIOD_HAS_EXPIRED) {
            Intent intent = activity.getIntent();
            Bundle extras = intent.getExtras();
            // Precondition: the intent that started the activity carries extras holding a
            // DataAddress under this key.
            DataAddress address = extras.getParcelable("com.eldelin.fuugo.core.extras.id.data.address");
            // same page and section, with the type of the selected video
            DataAddress address2 = DataAddress.ofContent(address.page, address.section, activity.selectedVideo.getPriority());
            activity.showTrialEndedDialog(address2);
        } else {
            // Any status except an expired trial reaches this call, with a start offset of 0.
            activity.onMediaItemAuthorized(video, 0L);
        }
    }

    public final void notifyToken(String token) {
        // ignored
    }

    public final void notifyError(String title, String detail) {
        activity.showTitledDialog(title, detail);
    }
    LiveHome2TrialCallback(LiveHomeActivity2 activity, Content video) {
        this.activity = activity;
        this.video = video;
    }
}
