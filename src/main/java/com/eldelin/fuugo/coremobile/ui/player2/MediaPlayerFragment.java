/*
 * Plays a MediaItem through a VideoPlayerView backed by the platform MediaPlayer, with small
 * runnables and listeners doing each stage. onVideoLoaded calls startPlayback4, which resets the
 * player and resolves the stream. onStreamReady then posts a PlaybackStarter that attaches
 * InfoListener, PrepareHandler, CompletionListener and ErrorListener and sets the URI. The
 * preparing flag, pendingCallback, restartCount and errors are package-private state those helpers
 * read and write, and handler2 runs their posted work. onPause and onStop drop handler2's queued
 * work, and onStop also releases the player and detaches its listeners.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerActivity2;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.ui.GestureHelper;
import com.eldelin.fuugo.coremobile.ui.VideoEventListener;
import com.eldelin.fuugo.coremobile.ui.VideoPlayerView;
import com.eldelin.fuugo.core.subscription.PlaybackTracker;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

import java.util.Vector;

/**
 * A simple {@link Fragment} subclass. Use the
 * {@link MediaPlayerFragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class MediaPlayerFragment extends PlayerFragment
        implements
        MediaPlayer.OnSeekCompleteListener, VideoEventListener {

    @Override
    public String toString() {
        return "MediaPlayerFragment@" + Integer.toHexString(hashCode()) + ", " + currentVideo;
    }

    public static MediaPlayerFragment newInstance() {
        return new MediaPlayerFragment();
    }

    /**
     * Automatic restarts since the last shouldRestorePlayback; startPlayback4 increments it when
     * called with restart set to true.
     */
    int restartCount = 0;

    VideoPlayerView videoView;
    TextView textView;
    View loadingScreen;
    View progressBar;

    /**
     * Errors gathered since the last reset, passed whole to the messenger on failure; as a Vector,
     * its adds and clears are synchronized.
     */
    Vector<com.eldelin.fuugo.utils.Error> errors = new Vector<>();
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that creates the
     * fragment.
     */
    Handler handler2 = new Handler();

    /**
     * Listener waiting for the current preparation to finish; PrepareHandler passes it the item
     * through DeferredStart instead of starting playback itself.
     */
    ReadyToPlayListener pendingCallback = null;
    /**
     * Set by PlaybackStarter and cleared on prepare, timeout or error; while it is true,
     * dispatchPlayback parks its listener in pendingCallback.
     */
    boolean preparing = false;

    /**
     * Stream offset taken from onStreamReady or resumeAt; getLayoutId uses it to adjust the
     * position it returns.
     */
    private long seekOffset = 0;

    public MediaPlayerFragment() {
        // Required empty public constructor
    }

    /**
     * Stays null unless PlaybackTracker was initialized when the view was created, in which case
     * no periodic play events are sent.
     */
    PositionTracker progressTicker = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        new StringBuilder("onCreateView() - ").append(this);
        View rootView;
        // TV devices get a separate layout, and both layouts must contain every view id looked up
        // below.
        if (MobileApplication.isTelevision(getActivity())) {
            rootView = inflater.inflate(Layouts.fragment_media_player_tv, container, false);
        }
        else {
            rootView = inflater.inflate(Layouts.fragment_media_player2, container, false);
        }
        videoView = (VideoPlayerView) rootView.findViewById(IdRes.video_frame_videoview);
        videoView.setFocusable(false);
        videoView.setGestureListener(GestureHelper.create(this));
        textView = (TextView) rootView.findViewById(IdRes.video_frame_textview);
        progressBar = rootView.findViewById(IdRes.video_player_progressbar);
        loadingScreen = rootView.findViewById(IdRes.video_player_loading_screen_root);
        videoView.setOnSeekCompleteListener(this);
        videoView.setEventListener(this);
        if (PlaybackTracker.isInitialized()) {
            progressTicker = new PositionTracker(this);
        }

        // Restores only when the restore-playback key is present; position is read alongside it,
        // and Bundle.getInt yields 0 if that key is absent.
        if (savedInstanceState != null && savedInstanceState.containsKey("restore-playback")) {
            resumeOnRestore = savedInstanceState.getBoolean("restore-playback");
            lastPosition = savedInstanceState.getInt("position");
            new StringBuilder("... restore: ").append(resumeOnRestore);
            new StringBuilder("... position: ").append(lastPosition);
        }

        return rootView;
    }

    @Override
    protected final void dispatchPlayback(final MediaItem item, ReadyToPlayListener listener) {
        // With no preparation running, the listener fires at once; otherwise only the latest
        // listener is kept and any earlier one is replaced.
        if (!preparing) {
            listener.onReadyToPlay(item);
        }
        else {
            pendingCallback = listener;
        }
    }

    @Override
    public void showLoadingFor(MediaItem item)
    {
        super.showLoadingFor(item);
        loadingScreen.setVisibility(View.VISIBLE);
    }


    @Override
    public final void onPlaybackReady()
    {
        super.onPlaybackReady();
        loadingScreen.setVisibility(View.GONE);
    }

    @Override
    public final void onVideoLoaded(MediaItem item) {
        super.onVideoLoaded(item);
        textView.setText("");
        loadingScreen.setVisibility(View.VISIBLE);
        // restart is false here, so startPlayback4 clears the restart counter and the error list
        // before the new item starts.
        startPlayback4(item, false);
    }

    void startPlayback4(MediaItem item, boolean restart) {
        new StringBuilder("startPlayback() - ").append(item).append(", auto restart: ").append(restart);
        if (restart) {
            restartCount++;
        }
        else {
            shouldRestorePlayback();
        }
        textView.setText("");
        // The player is reset before onPlaybackStarting and stream resolution, which later answers
        // through onStreamReady.
        videoView.resetPlayer(true);
        callback.onPlaybackStarting(item);
        prepareForPlayback();
        resolveStream(item);
    }

    @Override
    public final void onStreamReady(final MediaItem item, final Uri uri, long seekOffset, final PlaybackCallback callback)
    {
        new StringBuilder("onUriResolved() - ").append(item).append(", ").append(uri.toString())
                .append(", seek offset: ").append(seekOffset);
        // A result for an item that is no longer current is dropped, so a stream resolved after
        // the user switched items never starts.
        if (item == currentVideo) {
            // An empty URI counts as a failure: an Error with code 3032 is added, and every
            // collected error is reported.
            if (!uri.toString().isEmpty()) {
                setCurrentUri(item, uri);
                this.seekOffset = seekOffset;
                // Posting instead of starting inline means onPause or onStop drop the start if
                // they clear handler2 before it runs.
                handler2.post(new PlaybackStarter(this, item, uri, callback));
            }
            else {
                errors.add(new com.eldelin.fuugo.utils.Error("No url", 3032));
                messenger.onSearchError(getResources().getString(StringIds.unable_to_play),
                        "No url for " + item.getStreamInfo().getUrl(), errors);
                loadingScreen.setVisibility(View.GONE);
            }
        }
        else {
            new StringBuilder("... was cancelled by user. Current Video is: ").append(currentVideo);
        }
    }

    @Override
    public final void onPlayerClosed()
    {
        videoView.resetPlayer(true);
        loadingScreen.setVisibility(View.GONE);
    }

    /**
     * Called by startPlayback4 for a start that is not a restart, by InfoListener when rendering
     * starts, and by ErrorListener after it reports.
     */
    void shouldRestorePlayback() {
        restartCount = 0;
        errors.clear();
    }

    @Override
    protected final void togglePlayPause()
    {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        else {
            videoView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        new StringBuilder("onStop() - ").append(this);
        // Queued starts, error reports, position ticks and deferred handovers are dropped before
        // the player is released.
        handler2.removeCallbacksAndMessages(null);
        videoView.release();
        videoView.setOnErrorListener(null);
        videoView.setOnPreparedListener(null);
        videoView.setOnInfoListener(null);
        videoView.setOnCompletionListener(null);
        // preparing is cleared here only on TV; on other devices it keeps its value across stop.
        if (MobileApplication.isTelevision(getActivity())) {
            preparing = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder("onResume() - ").append(this);
        videoView.openVideo2();
    }

    @Override
    public void onPause() {
        super.onPause();
        new StringBuilder("onPause() - ").append(this);
        handler2.removeCallbacksAndMessages(null);
        // On TV, pausing also dismisses the channel selector, and if a preparation is running it
        // closes and releases the player and detaches listeners, as onStop does.
        if (MobileApplication.isTelevision(getActivity())) {
            ((PlayerActivity2) getActivity()).dismissFragment(
                    "com.eldelin.fuugo.core.tag.channel.selector.2");
            if (preparing) {
                onPlayerClosed();
                preparing = false;
                videoView.release();
                videoView.setOnErrorListener(null);
                videoView.setOnPreparedListener(null);
                videoView.setOnInfoListener(null);
                videoView.setOnCompletionListener(null);
            }
        }
    }

    @Override
    public final void onPlaybackFailed(MediaItem item, int code, String extra, String message)
    {
        handler2.post(new ErrorReporter(this, message, item, code, extra));
    }


    @Override
    protected final void resumeAt(long offset)
    {
        new StringBuilder("... MediaPlayer position: ").append(videoView.getCurrentPosition());
        loadingScreen.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("");
        videoView.resetPlayer(true);
        // Only resets the player and stores the offset; no new source is set here.
        this.seekOffset = offset;
    }

    @Override
    protected final void seekTo(long position) {

        loadingScreen.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        textView.setText("");
        // The video is paused during the seek; onSeekComplete hides the loading screen and starts
        // it again.
        videoView.pause();
        videoView.seekTo((int) position);
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        loadingScreen.setVisibility(View.GONE);
        videoView.start();
    }

    @Override
    protected final int getLayoutId()
    {
        // Example: with prefetch, a duration of 60000 and a seekOffset of 15000, the result is
        // 45000 whatever the player position. NATIVE seek mode and Android 4.4.4 return the raw
        // position. Any other params add the offset, so a raw 2000 becomes 17000. Both values are
        // cast to int, so larger values wrap.
        if (currentVideo != null) {
            QualityUrl quality = currentVideo.getDefaultQuality();
            if (quality.hasParams()) {
                if (quality.params.prefetch) {
                    return (int) quality.params.duration - (int) seekOffset;
                }
                else if (quality.params.seekMode == SeekMode.NATIVE) {
                    return videoView.getCurrentPosition();
                }
                // on Android 4.4.4 the seek offset is not added
                else if (Build.VERSION.SDK_INT == 19 && Build.VERSION.RELEASE.equals("4.4.4")) {
                    return videoView.getCurrentPosition();
                }
                else {
                    return videoView.getCurrentPosition() + (int) seekOffset;
                }
            }
        }
        return videoView.getCurrentPosition();
    }

    @Override
    protected final boolean isAutoHideEnabled() {
        // Controls auto-hide only while the video is playing.
        return videoView.isPlaying();
    }

    @Override
    public final void onDurationKnown(long progress) {
        setDuration(progress);
    }

    @Override
    protected final void onAudioFocusLost(boolean mute)
    {
        // mute sets the volume to 35, otherwise it is set to 100, on whatever scale
        // VideoPlayerView.setVolume uses.
        if (mute) {
            videoView.setVolume(35);
        }
        else {
            videoView.setVolume(100);
        }
    }

    // the allowed number of automatic restarts is 0
    boolean canAutoRestart(int what, int extra) {
        new StringBuilder("canAutoRestart() - count: ").append(restartCount).append(", max: 0");
        return restartCount < 0 && (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED
                || extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                || extra == MediaPlayer.MEDIA_ERROR_IO
                || what == -38);
    }

}
