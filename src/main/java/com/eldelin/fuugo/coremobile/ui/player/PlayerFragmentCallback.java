/*
 * Contract the hosting activity must implement for the player fragment. It receives playback
 * lifecycle events, authorization and error reports, and visibility changes, plus requests for
 * login, navigation and messages. PlayerFragment.onAttach casts the activity to this type and
 * throws ClassCastException if it does not implement it.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;

@Deprecated
public interface PlayerFragmentCallback {
        void onVideoStarted(MediaItem item);
        void onVideoPaused(MediaItem item);
        void onVideoRequested(MediaItem item);
        void setPlayerVisible(boolean onOff);
        /**
         * PlayerFragment.requestVideo always passes position 0.
         */
        void onPlaybackAuthorized(AuthorizationState authorization, MediaItem video, long position);
        void onPlaybackError(MediaItem item, int code, String message);
        void authorizeMediaItem(MediaItem item, AuthListener callback);
        void showToast(String text);
        void showDialog(String msg);
        void isScrollableLeft();
        void isScrollableRight();
        void loginWithProvider(SocialProvider provider);
        void openContent(Content content);
        void openLink(String url);
        void onEpgButtonClick();
    }
