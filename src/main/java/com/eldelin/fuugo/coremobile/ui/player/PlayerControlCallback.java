/*
 * Callback contract the player control uses to ask its host for playback state. It also reports
 * user actions such as play/pause, curtain and media selection, sharing, seeking and close
 * requests.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.b.providers.SocialProvider;

@Deprecated
public interface PlayerControlCallback {
    void onPlayPause();
    boolean isPlaying();
    void onEpgButtonClick();
    int getPlaybackPosition();
    /**
     * TouchAreaLayoutListener calls this with the measured width and height, and only when both
     * are non-zero.
     */
    void onTouchAreaSized(int left, int top);
    void onMediaItemSelected(Content s);
    void onSocialProviderSelected(SocialProvider provider);
    void onCurtainItemSelected(Content item);
    void onVideoPositionChanged(MediaItem currentVideo, long timestamp);
    void onCloseRequested();
    void onShareText(String text);
    void onPlayClicked();
    void onShareFacebook(String text);
    void onShareUrl(String url);
    void onMediaItemChosen(Content item);
    void onVideoSeekTo(MediaItem currentVideo, long timestamp);
}
