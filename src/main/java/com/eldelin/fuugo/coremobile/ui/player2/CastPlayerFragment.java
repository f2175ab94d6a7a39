/*
 * Shows the item being sent to a remote player and passes playback requests through the hosting
 * activity, which must implement FragmentHelper, CurtainSearchCallback, PlayerFragmentCallback2
 * and RemotePlayerControls. requestPlayback displays the item's thumbnail, URL and MIME type and
 * marks the fragment active. Only while the remote source is CONNECTED does it report the choice
 * to the callback. onVideoLoaded then either enqueues the item on the PlaybackController or, with
 * no controller, calls onStreamReady, which loads the stream remotely at the callback's last saved
 * position. Failures are posted to a Handler and shown by ToastAndPlayRunnable.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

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
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.pages.CurtainSearchCallback;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlayerCallback;

import java.util.Vector;

public final class CastPlayerFragment extends Fragment implements PlayerFragmentControls,
                                                                  PlayerCallback {
    /**
     * Package-private so ToastAndPlayRunnable can show failure messages through it; set in
     * onAttach from the activity.
     */
    CurtainSearchCallback     messenger;
    PlayerFragmentCallback2   callback;
    private FragmentHelper    fragmentHelper;
    /**
     * Its source state gates requestPlayback and onVideoLoaded, and it supplies position, duration
     * and remote stream loading.
     */
    private RemotePlayerControls castManager;
    /**
     * Null until init gets a controller; while null, onVideoLoaded skips the queue and loads the
     * stream directly.
     */
    private PlaybackController    playlist = null;
    private boolean               playing = false;
    private MediaItem             currentVideo = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so posted failure reports
     * run on that thread.
     */
    private Handler               handler = new Handler();


    @Override
    public final String toString() {
        return "CastPlayerFragment@Video=" + currentVideo;
    }

    /**
     * @note
     *    This is the way to instantiate a fragment.
     *    The fragment also has to have a public default constructor.
     */
    public static CastPlayerFragment newInstance() {
        CastPlayerFragment fragment = new CastPlayerFragment();
        return fragment;
    }

    public CastPlayerFragment() {
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        new StringBuilder("onAttach() - ").append(activity);

        try {
            fragmentHelper = (FragmentHelper) activity;
        }
        catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement FragmentHelper");
        }

        try {
            messenger = (CurtainSearchCallback) activity;
        }
        catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement Messenger");
        }

        try {
            callback = (PlayerFragmentCallback2) activity;
        }
        catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement PlayerFragmentCallback2");
        }

        try {
            castManager = (RemotePlayerControls) activity;
        }
        catch(ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement ChromeCaster");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(Layouts.fragment_cast_player, container, false);
        return v;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        // Redraws any video set before the activity's views existed, since setCurrentVideo looks
        // its views up through the activity.
        super.onActivityCreated(savedInstanceState);
        setCurrentVideo(currentVideo);
    }

    @Override
    public final void init(PlaybackController pc, Vector<MediaItem> items) {
        playlist = pc;
        // A null controller is stored as null and the items are dropped.
        if (playlist != null)
            playlist.setItems(items);
    }

    @Override
    public final void requestPlayback(MediaItem item) {
        new StringBuilder("startWhenReady() - ").append(item);
        setCurrentVideo(item);

        new StringBuilder("play() - ").append(item);
        currentVideo = item;
        playing = true;

        // Without a CONNECTED source the item is only shown and marked active; no load is
        // requested.
        if (castManager.getSourceType() == CastState.CONNECTED)
            callback.onVideoSelected(currentVideo);
    }

    @Override
    public final void onVideoLoaded(MediaItem item) {
        new StringBuilder("onAuthorized() - ").append(item);
        // Three cases: a controller with a CONNECTED source enqueues the item; a controller
        // without a connection does nothing; no controller loads the item's default-quality URL at
        // once with zero offset and no playback callback.
        if (playlist != null) {
            if (castManager.getSourceType() == CastState.CONNECTED)
                playlist.enqueue(item);
        }
        else
            onStreamReady(item, Uri.parse(item.getDefaultQuality().url), 0L, null);
    }

    @Override
    public final void restartHideTimer() {

    }

    @Override
    public final void onStreamReady(MediaItem item, Uri uri, long l, PlaybackCallback playbackCallback) {
        // Requires the activity's intent extras to carry a PlayerConfig under this key; its
        // context string picks the branch.
        String context = ((PlayerConfig) getActivity().getIntent().getExtras()
                .getParcelable("com.eldelin.fuugo.core.extras.id.player.config"))
                .context;
        // For either YouTube context no stream is loaded, and the messenger shows a notice
        // instead.
        if (context.equals("com.eldelin.fuugo.core.player.context.youtube.live")
         || context.equals("com.eldelin.fuugo.core.player.context.youtube.vod"))
            messenger.onSearchStarted("YouTube not supported!");
        else {
            // The start position is looked up for currentVideo, not for the item argument, and the
            // long offset and playback callback passed in are ignored.
            int startPos = callback.getLastPosition(currentVideo);
            castManager.loadStream(item, uri, startPos);
        }
    }

    @Override
    public final void setCurrentVideo(MediaItem item) {
        currentVideo = item;
        // Before onAttach fragmentHelper is null and only the field changes; a null item also
        // leaves the views as they are.
        if (fragmentHelper != null && item != null) {
            new StringBuilder("updateViews() - ").append(item);

            ImageView mImageView = (ImageView) getActivity().findViewById(IdRes.imageView1);
            // Measuring with 0, an UNSPECIFIED measure spec, gives the view the measured size that
            // ThumbnailLoader resizes the image to; posting defers the load to the view's message
            // queue.
            mImageView.measure(0, 0);
            mImageView.post(new ThumbnailLoader(this, item, mImageView));

            ((TextView) getActivity().findViewById(IdRes.textView1)).setText(item.getStreamInfo().getUrl());
            ((TextView) getActivity().findViewById(IdRes.textView2)).setText(item.getStreamInfo().getMimeType());
        }
    }

    @Override
    public final void onPlaybackReady() {

    }

    @Override
    public final void exitFullScreen() {

    }

    @Override
    public final void enterFullScreen() {

    }

    @Override
    public final boolean isControlsVisible() {
        return false;
    }

    @Override
    public final void setItems(Vector<MediaItem> items) {

    }

    @Override
    public final void abandonAudioFocus() {

    }

    @Override
    public final int getCurrentPosition() {
        return castManager.getPosition();
    }

    @Override
    public final int getDuration() {
        return castManager.getDuration();
    }

    @Override
    public final void setControlsShown(boolean fullscreen) {

    }

    @Override
    public final void onPlayerClosed() {
    }

    @Override
    public final void seekBy(int i) {

    }

    @Override
    public final Fragment getFragment() {
        return this;
    }

    @Override
    public final void onStopPlayback() {
        playing = false;
    }

    @Override
    public final boolean isActive() {
        return playing;
    }

    @Override
    public final void setAutoPlay(boolean b) {

    }

    @Override
    public final void onPlaybackFailed(MediaItem item, int mediaType, String mimeType,
                                       String reason) {
        // The failure reason becomes the runnable's message, and the media type and MIME type fill
        // its code and reason fields.
        handler.post(new ToastAndPlayRunnable(this, reason, item, mediaType, mimeType));
    }

    @Override
    public final void onStart() {
        super.onStart();
        new StringBuilder("onStart() - ").append(this);
        // The controller reports to this fragment only between onStart and onStop.
        if (playlist != null)
            playlist.setListener(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        new StringBuilder("onStop() - ").append(this);
        if (playlist != null)
            playlist.removeListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        new StringBuilder("onPause() - ").append(this);
        playing = false;
    }

}
