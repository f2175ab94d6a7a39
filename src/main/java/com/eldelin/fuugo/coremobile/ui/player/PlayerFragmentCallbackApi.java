/*
 * Operations the host uses to drive the player fragment: hand it the video list, start or stop
 * playback, show or hide controls, restore positions and configure the curtain. PlayerFragment
 * implements this interface.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.support.v4.app.Fragment;

import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;

import java.util.Vector;

@Deprecated
public  interface PlayerFragmentCallbackApi {

        /**
         * Playback begins only once both this call and the fragment's onStart have happened, in
         * either order.
         */
        void startWhenReady(Section section, MediaItem video, Vector<MediaItem> videos);
        void selectVideoById(int videoId);
        void showControlsAnimated();
        void setAutoShow(boolean autoShow);
        void setPlaybackController(PlaybackController controller);
        void setVideoList(MediaItem currentVideo, Vector<MediaItem> videos);
        void onVideoListChanged(Vector<MediaItem> videos);
        void hideControls();
        void stopPlayback();
        void restoreVideoPosition(MediaItem currentVideo, long timestamp);
        void playVideo();
        void onPlayerShown();
        void onPlayerHidden();
        void setPlayerInfo(PlayerSettings playerInfo);
        void setAutoStartEnabled(boolean autoStartEnabled);
        void hideCurtain();
        void setCurtainParams(PlayerOptions params);
        void onCastClosed();
        Fragment getFragment();
        boolean isControlsVisible();
        Section getSection();
        int getCurrentPosition();
}
