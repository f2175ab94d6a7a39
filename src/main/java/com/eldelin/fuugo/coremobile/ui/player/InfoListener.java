/*
 * Info listener for the native player. It shows and hides the loading screen around buffering
 * codes. On API level 17 and up, it runs the rendering-started steps that PreparedListener
 * performs itself on older levels.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;

import com.eldelin.fuugo.player.api.PlaybackCallback;

final class InfoListener implements MediaPlayer.OnInfoListener {

    final NativePlayerFragment fragment;
    final PlaybackCallback callback;

    InfoListener(NativePlayerFragment fragment, PlaybackCallback callback) {

        this.fragment = fragment;
        this.callback = callback;
    }

    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        // Code 3 is acted on only on API 17+. There it hides the loading screen, notifies the
        // callback, records rendering start, resets retries and refreshes the display.
        if (Build.VERSION.SDK_INT >= 17 && what == 3) {
            this.fragment.loadingScreen.setVisibility(View.GONE);
            if (this.callback != null) {
                this.callback.onMediaPlaybackStarted();
            }

            this.fragment.onRenderingStarted();
            this.fragment.resetRetries();
            this.fragment.refreshVideoDisplay();
        }

        switch (what) {
            // 701 clears the message text and shows the loading screen, and 702 hides it again.
            // Other codes have no effect here.
            case 701:
                this.fragment.messageView.setText("");
                this.fragment.loadingScreen.setVisibility(View.VISIBLE);
                break;
            case 702:
                this.fragment.loadingScreen.setVisibility(View.GONE);
        }
        return false;
    }
}
