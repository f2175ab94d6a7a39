/*
 * Drives playback on a remote cast device rather than a local view. onAttach takes four interfaces
 * from the host activity. startWhenReady or selectVideoById pick an item, and requestPlayback asks
 * the activity to authorize it while the cast source is CONNECTED. CastAuthorizationListener then
 * calls restoreVideoPosition, which enqueues the item on the PlaybackController or falls back to
 * onStreamReady to load the stream on the remote controls. setVideoList keeps currentVideo and the
 * list in step and fills the poster, title and description views.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.cast.ui.CastState;
import com.eldelin.fuugo.cast.ui.RemotePlayerControls;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainSearchCallback;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayerCallback;

import java.util.Vector;

@Deprecated
public final class CastPlayerFragment extends Fragment implements PlayerFragmentCallbackApi, PlayerCallback {

    /**
     * Set in onAttach from the host activity. CastAuthorizationListener and PlaybackErrorRunnable
     * read it directly.
     */
    PlayerFragmentCallback playerCallback;
    CurtainSearchCallback messenger;

    /**
     * Null until setPlaybackController is called. Every use in this class checks for null first.
     */
    private PlaybackController playbackCallback = null;
    private RemotePlayerControls chromeCaster;
    private FragmentHelper fragmentHelper;
    /**
     * Reported by isActive. It is set true by playVideo, requestPlayback and restoreVideoPosition,
     * and cleared by onPause and hideControls.
     */
    private boolean playing = false;
    /**
     * Package-visible because CastAuthorizationListener reads it when authorization completes.
     */
    MediaItem currentVideo = null;
    private Section session = null;
    private Vector<MediaItem> videos = new Vector<>();
    /**
     * Built with the fragment, so posted work runs on the looper of the thread that created it.
     * onPlaybackFailed uses it to defer error handling.
     */
    private Handler handler = new Handler();

    public CastPlayerFragment() {
    }

    @Override
    public String toString() {
        return "CastPlayerFragmentOld@Video=" + this.currentVideo;
    }

    public static CastPlayerFragment newInstance() {

        return new CastPlayerFragment();
    }

    /**
     * Each cast fails fast with a message naming the missing interface. The host activity must
     * implement PlayerFragmentCallback, FragmentHelper, CurtainSearchCallback and
     * RemotePlayerControls, or attaching throws.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        new StringBuilder("onAttach() - ").append(activity);
        try {
            playerCallback = (PlayerFragmentCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PlayerFragmentCallback");
        }
        try {
            fragmentHelper = (FragmentHelper) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FragmentHelper");
        }
        try {
            messenger = (CurtainSearchCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Messenger");
        }
        try {
            chromeCaster = (RemotePlayerControls) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ChromeCaster");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(Layouts.fragment_cast_player, container, false);
    }

    /**
     * Re-applies setVideoList with the stored state so the views fill once the activity's views
     * exist. It then hides the activity's player_control view if there is one.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setVideoList(currentVideo, videos);
        View view = this.getActivity().findViewById(IdRes.player_control);
        if (view != null) {
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isControlsVisible() {
        return false;
    }

    @Override
    public void onCastClosed() {

    }

    @Override
    public void onVideoListChanged(Vector<MediaItem> videos) {

    }

    public boolean isActive() {
        return this.playing;
    }

    /**
     * Posts rather than acting directly, so the message and the activity callback run later on the
     * handler's looper.
     */
    @Override
    public void onPlaybackFailed(MediaItem media, int code, String details, String status) {
        this.handler.post(new PlaybackErrorRunnable(this, status, media, code, details));
    }

    public Fragment getFragment() {
        return this;
    }

    @Override
    public void setPlaybackController(PlaybackController callback) {
        this.playbackCallback = callback;
    }

    public Section getSection() {
        return this.session;
    }

    /**
     * Registers as listener while started, and onStop removes it. Controller events therefore
     * arrive only between onStart and onStop.
     */
    public void onStart() {
        super.onStart();
        new StringBuilder("onStart() - ").append(this);
        if (this.playbackCallback != null) {
            this.playbackCallback.setListener(this);
        }

    }

    public void onStop() {
        super.onStop();
        new StringBuilder("onStop() - ").append(this);
        if (this.playbackCallback != null) {
            this.playbackCallback.removeListener(this);
        }

    }

    public void onPause() {
        super.onPause();
        new StringBuilder("onPause() - ").append(this);
        this.playing = false;
    }

    public void hideControls() {
        this.playing = false;
    }

    public void playVideo() {
        this.playing = true;
    }

    /**
     * The list reaches the controller and the views before requestPlayback. That way authorization
     * starts with the new list and currentVideo already stored.
     */
    public void startWhenReady(Section section, MediaItem video, Vector<MediaItem> videos) {
        new StringBuilder("startWhenReady() - ").append(video);
        this.videos = videos;
        if (this.playbackCallback != null) {
            this.playbackCallback.setItems(this.videos);
        }

        this.setVideoList(video, this.videos);
        this.requestPlayback(video);
    }

    @Override
    public void setPlayerInfo(PlayerSettings settings) {

    }

    @Override
    public void setCurtainParams(PlayerOptions options) {

    }

    /**
     * Matches id against each item's priority, not its position, and plays only the first match;
     * no match does nothing. For example, with priorities 5, 7, 7, id 7 plays the second item.
     */
    public void selectVideoById(int id) {
        for (MediaItem media : this.videos) {
            if (media.getPriority() == id) {
                this.requestPlayback(media);
                break;
            }
        }
    }

    /**
     * Stores the item and marks playing even when the cast source isn't CONNECTED. Authorization,
     * and so any later playback, is requested only when it is connected.
     */
    private void requestPlayback(MediaItem media) {
        new StringBuilder("doRequestPlayback() - ").append(media);
        this.currentVideo = media;
        this.playing = true;
        int referenceId = this.chromeCaster.getSourceType();
        if (referenceId == CastState.CONNECTED) {
            this.playerCallback.authorizeMediaItem(this.currentVideo, new CastAuthorizationListener(this));
        }


    }

    /**
     * Needs the launching intent to carry a PlayerConfig parcelable under the player-config extra
     * key. The two YouTube contexts are refused with a message. Other streams load on the remote
     * controls with relPos cast to int.
     */
    @Override
    public void onStreamReady(MediaItem video, Uri stream, long relPos, PlaybackCallback callback) {
        new StringBuilder("onUriResolved() - ").append(video);
        PlayerConfig config = this.getActivity().getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.player.config");
        String context = config.context;
        if (!context.equals("com.eldelin.fuugo.core.player.context.youtube.live") && !context.equals("com.eldelin.fuugo.core.player.context.youtube.vod")) {
            this.chromeCaster.loadStream(video, stream, (int) relPos);
        } else {
            this.messenger.onSearchStarted("YouTube not supported!");
        }
    }

    @Override
    public void setVideoList(MediaItem video, Vector<MediaItem> videos) {
        this.currentVideo = video;
        this.videos = videos;
        // View updates are skipped until onAttach has set fragmentHelper, and when video is null.
        // currentVideo and videos are stored in every case.
        if (this.fragmentHelper != null && video != null) {
            new StringBuilder("updateViews() - ").append(video);
            ImageView imageView = (ImageView) this.getActivity().findViewById(IdRes.imageView1);
            // Measures with unspecified specs so PosterLoader can size the image to the measured
            // width and height. The load is posted so it runs after the view's pending work.
            imageView.measure(0, 0);
            imageView.post(new PosterLoader(this, video, imageView));
            TextView titleText = (TextView) this.getActivity().findViewById(IdRes.textView1);
            // The title view shows the stream URL and the description view shows the MIME type,
            // both taken from the item's stream info.
            titleText.setText(video.getStreamInfo().getUrl());
            TextView descriptionText = (TextView) this.getActivity().findViewById(IdRes.textView2);
            descriptionText.setText(video.getStreamInfo().getMimeType());
        }

    }

    @Override
    public void stopPlayback() {
        this.chromeCaster.release();
    }

    public int getCurrentPosition() {
        return this.chromeCaster.getPosition();
    }


    /**
     * Uses currentVideo. With a controller, it enqueues the item only while connected. Without
     * one, it parses the default quality's url and calls onStreamReady from position 0 with no
     * callback. The views are refreshed either way.
     */
    @Override
    public void restoreVideoPosition(MediaItem video, long relPos) {
        new StringBuilder("restartPlayerWithoutAuthorization() - ").append(video);
        if (this.playbackCallback != null) {
            this.playing = true;
            if (this.chromeCaster.getSourceType() == CastState.CONNECTED) {
                this.playbackCallback.enqueue(this.currentVideo);
            }
        } else {
            this.onStreamReady(this.currentVideo, Uri.parse(this.currentVideo.getDefaultQuality().url), 0, (PlaybackCallback) null);
        }

        this.setVideoList(this.currentVideo, this.videos);
    }

    @Override
    public void setAutoShow(boolean muted) {

    }

    public void showControlsAnimated() {
    }

    @Override
    public void hideCurtain() {

    }

    @Override
    public void setAutoStartEnabled(boolean enabled) {

    }

    @Override
    public void onPlayerShown() {

    }

    @Override
    public void onPlayerHidden() {

    }
}
