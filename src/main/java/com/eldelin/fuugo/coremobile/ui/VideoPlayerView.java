package com.eldelin.fuugo.coremobile.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.utils.ImageScaler;
import com.eldelin.fuugo.utils.ScaledImageKey;
import com.eldelin.fuugo.utils.Size;

import java.util.Map;

/**
 * SurfaceView that drives one MediaPlayer for a MediaController. playerState is the player's real
 * state. targetState is what the caller last asked for, so a start or pause requested before
 * preparation can be applied later.
 */
public class VideoPlayerView extends SurfaceView implements MediaController.MediaPlayerControl {

    /** IDLE -> no video opened. */
	private static final int IDLE = 0;
    /** OPENING -> opening request was issued, now we are waiting. */
    static final int OPENING = 1;
    /** PREPARED -> MediaPlayer prepared. */
	static final int PREPARED = 2;
    /** PLAYING -> video is playing! */
	static final int PLAYING = 3;
    /** PAUSED -> video is paused. */
	private static final int PAUSED = 4;
    /** ERROR -> EEEEERRRRRROOOOORRRR! */
	static final int ERROR = -1;

    /**
     * Delay for the runnable that OpenVideoTask posts just before prepareAsync. It is cancelled on
     * prepare, on error, on release and when a new open begins.
     */
    static final int VIDEOPLAYER_TIMEOUT_MS = 20000;//20 seconds

    // state of the video player
    int playerState = IDLE;
    int targetState  = IDLE;

    // settable by the client
    Uri videoUri;
    private Map<String, String> headers;
	
	/**
	 * Position in ms to seek to once a playback state is reached; 0 means no seek is pending.
	 */
	int pendingSeekPosition;
	int videoWidth;
	int videoHeight;
    /**
     * Last size reported by surfaceChanged. Playback starts only when this equals the video size.
     */
    int surfaceWidth;
    int surfaceHeight;

    SurfaceHolder surfaceHolder = null;

    MediaPlayer mediaPlayer = null;

    MediaController mediaController;
	MediaPreparationListener preparedCallback;
	MediaPlayer.OnCompletionListener externalCompletionListener;
    private MediaPlayer.OnInfoListener externalInfoListener;
    MediaPlayer.OnErrorListener externalErrorListener;
    private MediaPlayer.OnSeekCompleteListener externalSeekCompleteListener = null;
    VideoEventListener eventListener = null;
    int bufferPercentage;

    private boolean pauseAllowed = true;
    private boolean seekBackAllowed = true;
    private boolean seekForwardAllowed = true;

    /**
     * Reset to -1 on each open and whenever getDuration is called outside a playback state.
     */
    private int cachedDuration; //value of the duration expected, to avoid multiple calls when playing.


    public Handler handler = new Handler();
    GestureDetector gestureDetector;
    /**
     * Set when a release, reset or clear arrives while OPENING. PreparedListener then releases the
     * player instead of using it.
     */
    boolean releasePending = false;

    public VideoPlayerView(Context context) {
        super(context);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the video size is known, the view keeps the default size for the measure specs.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // The frame is the default size clamped to the screen: 2000x900 on a 1920x1080 screen
            // gives 1920x900. The context must be an Activity.
            Size screenSize = MetricManager.getScreenSize((Activity) getContext());
            int frameWidth = width > screenSize.width ? screenSize.width : width;
            int frameHeight = height > screenSize.height ? screenSize.height : height;
            Size frameSize = new Size(frameWidth, frameHeight);
            // The mode is read from the default shared preferences, with the string resource as
            // fallback.
            String displayMode = PreferenceManager.getDefaultSharedPreferences(getContext())
                    .getString("player_display_mode",
                    getContext().getResources().getString(StringIds.default_player_display_mode));
            int targetWidth = frameSize.width;
            int targetHeight = frameSize.height;
            int sourceWidth = videoWidth;
            int sourceHeight = videoHeight;
            ScaledImageKey playerSize;
            if (displayMode.equals("fit_center")) {
                // fit the video inside the frame, keeping its aspect ratio
                new StringBuilder("computeFitCenterPlayerSize() - frame: ").append(targetWidth).append("x").append(targetHeight)
                        .append(", video: ").append(sourceWidth).append("x").append(sourceHeight);
                // A diff is positive when the video is larger than the frame on that axis. Integer
                // division truncates: frame 1280x720 with video 1920x540 gives height
                // 540*1280/1920 = 360.
                int widthDiff = sourceWidth - targetWidth;
                int heightDiff = sourceHeight - targetHeight;
                // Example: frame 1280x720 with video 1920x720 gives height 720*1280/1920 = 480.
                if (widthDiff > 0 && heightDiff == 0) {
                    targetHeight = targetHeight * targetWidth / sourceWidth;
                } else if (widthDiff > 0 && heightDiff < 0) {
                    targetHeight = sourceHeight * targetWidth / sourceWidth;
                } else if (widthDiff > 0 && heightDiff > 0) {
                    // The video is larger on both axes, and ImageScaler decides which side to
                    // match.
                    if (ImageScaler.fitsWithin(targetWidth, targetHeight, sourceWidth, sourceHeight)) {
                        new StringBuilder().append("video too WIDE and too TALL").append(" (match horizontally)");
                        targetHeight = sourceHeight * targetWidth / sourceWidth;
                    } else {
                        new StringBuilder().append("video too WIDE and too TALL").append(" (match vertically)");
                        targetWidth = sourceWidth * targetHeight / sourceHeight;
                    }
                } else if (widthDiff == 0 && heightDiff < 0) {
                    targetHeight = sourceHeight * targetWidth / sourceWidth;
                } else if (widthDiff != 0 || heightDiff >= 0) {
                    if (widthDiff == 0 && heightDiff > 0) {
                        targetWidth = targetWidth * targetHeight / sourceHeight;
                    } else {
                        if (widthDiff < 0 && heightDiff < 0) {
                            if (ImageScaler.fitsWithin(targetWidth, targetHeight, sourceWidth, sourceHeight)) {
                                new StringBuilder().append("video too NARROW and too SHORT")
                                        .append(" (match horizontally)");
                                targetHeight = sourceHeight * targetWidth / sourceWidth;
                            } else {
                                new StringBuilder().append("video too NARROW and too SHORT")
                                        .append(" (match vertically)");
                                targetWidth = sourceWidth * targetHeight / sourceHeight;
                            }
                        } else if (widthDiff < 0 && heightDiff >= 0) {
                            // Example: frame 1280x720 with video 640x1080 gives width 640*720/1080
                            // = 426.
                            targetWidth = sourceWidth * targetHeight / sourceHeight;
                        }
                    }
                }
                // The key name carries the computed size.
                playerSize = new ScaledImageKey(targetWidth, targetHeight,
                        "fit_center_" + targetWidth + "x" + targetHeight);
            } else if (displayMode.equals("normal")) {
                // Fixed shapes: 4:3 here, 16:9 for full, 3:2 for classic and 1.85:1 for wide.
                playerSize = ImageScaler.scaleToBox("normal", targetWidth, targetHeight, 4, 3);
            } else if (displayMode.equals("full")) {
                playerSize = ImageScaler.scaleToBox("full", targetWidth, targetHeight, 16, 9);
            } else if (displayMode.equals("classic")) {
                playerSize = ImageScaler.scaleToBox("classic", targetWidth, targetHeight, 3, 2);
            } else if (displayMode.equals("zoom")) {
                // Scales by the larger of the two ratios, so the video covers the frame on both
                // axes and one side may overflow it.
                if ((double) targetWidth / sourceWidth > (double) targetHeight / sourceHeight) {
                    playerSize = ImageScaler.scaleToWidth("zoom", targetWidth, sourceWidth, sourceHeight);
                } else {
                    playerSize = ImageScaler.scaleToHeight("zoom", targetHeight, sourceWidth, sourceHeight);
                }
            } else if (displayMode.equals("stretch_and_zoom")) {
                // Fixed 14:9 shape enlarged by 15% and rounded up. A 1280x720 frame is wider than
                // 14:9 (91.4 vs 80 per unit), so height becomes ceil(720*1.15) = 828.
                if (targetWidth / 14.0 < targetHeight / 9.0) {
                    playerSize = ImageScaler.scaleToWidth("stretch_and_zoom", (int) Math.ceil(targetWidth * 1.15), 14, 9);
                } else {
                    playerSize = ImageScaler.scaleToHeight("stretch_and_zoom", (int) Math.ceil(targetHeight * 1.15), 14, 9);
                }
            } else if (displayMode.equals("wide")) {
                playerSize = ImageScaler.scaleToBox("wide", targetWidth, targetHeight, 185, 100);
            } else {
                playerSize = null;
            }
            width = playerSize.width;
            height = playerSize.height;
        }
        if (width == 0 || height == 0) {
            new StringBuilder("... - WARNING - suspicious size: ").append(videoWidth).append("x").append(videoHeight);
        }
        setMeasuredDimension(width, height);
    }

    // SETUP METHODS

    private void init() {
        // The video size stays 0 until the player reports it, so onMeasure uses default sizing
        // until then.
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        // deprecated setting, but required on Android versions prior to 3.0
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Focus is requested so that onKeyDown receives key events.
        requestFocus();
        playerState = IDLE;
        targetState = IDLE;
    }

    // PUBLIC METHODS

    /**
     * Sets video URI using a Uri instance. The previous URI will not be used anymore until it will be set again.
     *
     * @param videoUri the URI of the video
     */
    public void setVideoURI(Uri videoUri) {
        new StringBuilder("setVideoURI() - ").append(videoUri.toString());
        this.videoUri = videoUri;
        // Each new URI drops the headers and any pending seek. The video opens at once only if a
        // surface already exists; otherwise surfaceCreated opens it.
        headers = null;
        pendingSeekPosition = 0;
        openVideo2();
        requestLayout();
        invalidate();
    }

    /**
     * Releases the media player, or marks the release as pending while the video is opening.
     */
	public final void release() {
	    // Cancels the open timeout posted by OpenVideoTask.
	    handler.removeCallbacksAndMessages(null);
	    // While OPENING the release is deferred through releasePending and done by
	    // PreparedListener. On television the player is released at once.
	    if (playerState != OPENING) {
	        if (mediaPlayer != null) {
	            mediaPlayer.release();
	            mediaPlayer = null;
	            playerState = IDLE;
	            targetState = IDLE;
	        }
	    } else if (MobileApplication.isTelevision(getContext()) && mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playerState = IDLE;
            targetState = IDLE;
	    } else {
	        releasePending = true;
	    }
	}

    /**
     * Opens only when both a URI and a surface holder are set and no prepare is running; the first
     * three clauses reduce to both being non-null. setDataSource runs in OpenVideoTask, and
     * prepareAsync follows in its onPostExecute.
     */
    public final void openVideo2() {
	    if ((videoUri != null || surfaceHolder == null)
		        && (videoUri == null || surfaceHolder != null)
		        && (videoUri != null || surfaceHolder != null)
		        && playerState != OPENING) {
		    // targetState is kept here, so a start requested before opening still applies.
		    resetPlayer(false);
		    new StringBuilder("openVideo() - ").append(videoUri.toString());
			handler.removeCallbacksAndMessages(null); //First, stop the previous timer
			mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            cachedDuration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            // External info and seek-complete listeners are read at this point, so setting them
            // later affects only the next open.
            mediaPlayer.setOnInfoListener(externalInfoListener);
            mediaPlayer.setOnSeekCompleteListener(externalSeekCompleteListener);
		    bufferPercentage = 0;
		        // playerState stays IDLE until onPostExecute sets OPENING. A newer open in that
		        // window replaces mediaPlayer, and the older task's result is then ignored.
		        OpenVideoTask task = new OpenVideoTask(this);
                task.execute(new OpenVideoParams[]{
                        new OpenVideoParams(mediaPlayer, getContext(), videoUri, headers)});
		}
	}

    /**
     * Register a callback to be invoked when the media controller instance is to be attached.
     *
     * @param controller Instance of MediaController
     */
	public void setMediaController(MediaController controller) {
		// The old controller is hidden before it is replaced.
		if (mediaController != null) {
            mediaController.hide();
        }
		mediaController = controller;
		attachMediaController();
	}

    /**
     * Invoked when the MediaController instance should be attached to the current display surface.
     */
	final void attachMediaController() {
		// Does nothing until a player exists; OpenVideoTask calls this again after prepareAsync.
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this); //Set VideoPlayerView as player control for the controller.
			// Anchors to the parent when it is a View, and to this view otherwise.
			final View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			// Stays disabled until a playback state is reached; PreparedListener enables it.
			mediaController.setEnabled(isInPlaybackState());
		}
	}

    /**
     * Register a callback to be invoked when the media file is loaded and ready to go.
     *
     * @param listener The callback that will be run
     */
    public void setOnPreparedListener(final MediaPreparationListener listener) {
        preparedCallback = listener;
    }

    /**
     * Register a callback to be invoked when the end of a media file has been reached during playback.
	 *
     * @param listener The callback that will be run
     */
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        externalCompletionListener = listener;
    }

    /**
     * Register a callback to be invoked when an info or warning is reached during playback.
     *
     * @param listener The information callback
     */
    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        externalInfoListener = listener;
    }

    /**
     * Register a callback to be invoked when an error occurs when loading/playing a media file.
     *
     * @param listener The callback that will be run
     */
    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        externalErrorListener = listener;
    }

    /**
     * Registers a callback to be invoked when a seek operation has been completed.
     *
     * @param listener The callback that will be run
     */
    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        externalSeekCompleteListener = listener;
    }


    public void setEventListener(VideoEventListener listener) {
        eventListener = listener;
    }


    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureDetector = new GestureDetector(getContext(), listener);
        setOnTouchListener(new TouchListener(this));
    }

    /**
     * With changeState false, targetState survives, so a requested start still applies after
     * reopening. While OPENING the reset is deferred, as in release.
     */
    public final void resetPlayer(boolean changeState) {
	    if (playerState != OPENING) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                playerState = IDLE;
                if (changeState) {
                    targetState = IDLE;
                }
            }
        } else {
		    releasePending = true;
        }
	}

    // CALLBACKS, LISTENERS and  OBSERVERS

    private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(this);

    private MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);

    private MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);

    MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new BufferingUpdateListener(this);

    private SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	@Override
    public boolean onTouchEvent(final MotionEvent ev) {
		// Returns false so the touch is not consumed.
		if (isInPlaybackState() && mediaController != null) {
            toggleController();
        }
		return false;
	}

	@Override
    public boolean onTrackballEvent(final MotionEvent ev) {
		if (isInPlaybackState() && mediaController != null) {
            toggleController();
        }
		return false;
	}

	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// These keys always go to super, so back, volume, menu and call keys keep their usual
		// behaviour.
		final boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
		        && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
		        && keyCode != KeyEvent.KEYCODE_VOLUME_UP
		        && keyCode != KeyEvent.KEYCODE_VOLUME_MUTE
		        && keyCode != KeyEvent.KEYCODE_MENU
		        && keyCode != KeyEvent.KEYCODE_CALL
		        && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyCodeSupported && mediaController != null) {
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
			        || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
			    if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			    if (!mediaPlayer.isPlaying()) {
                    start();
                    mediaController.hide();
                }
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
			        || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			    if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                }
				return true;
			} else {
                // Any other key toggles the controller and still goes to super.
                toggleController();
            }
		}
		return super.onKeyDown(keyCode, event);
	}

    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     */
    @Override
    public void start() {
        // targetState is recorded even when the player is not ready;
        // SurfaceCallback.surfaceChanged starts playback later.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            playerState = PLAYING;
        }
        targetState = PLAYING;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     */
    @Override
    public void pause() {
        // Only a playing player is paused, but PAUSED is recorded as the target either way.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playerState = PAUSED;
            }
        }
        targetState = PAUSED;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return duration of the playing video or -1 if the video duration does not correspond to a valid state.
     */
    @Override
    public int getDuration() {
        int result;
        if (isInPlaybackState()) {
            // Only positive durations are cached; 0 or negative values are read again on the next
            // call.
            if (cachedDuration > 0) {
                result = cachedDuration;
            } else {
                cachedDuration = mediaPlayer.getDuration();
                result = cachedDuration;
            }
        } else {
            // Outside a playback state the result is -1, and the cache is cleared.
            cachedDuration = -1;
            result = cachedDuration;
        }
        return result;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     */
    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @param msec the position in milliseconds
     */
    @Override
    public void seekTo(int msec) {
        // Before preparation the position is stored, and PreparedListener applies it.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            pendingSeekPosition = 0;
        } else {
            this.pendingSeekPosition = msec;
        }
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     */
    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return the percentage of the video loaded
     */
    @Override
    public int getBufferPercentage() {
        // Last percent reported by BufferingUpdateListener; it is reset to 0 on each open.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    /**
     * True only for PREPARED, PLAYING and PAUSED while a player exists.
     */
    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && playerState != ERROR
                && playerState != IDLE
                && playerState != OPENING;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return true or false according to the capacity to pause the video.
     */
    @Override
    public boolean canPause() {
        return pauseAllowed;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return true of false according to the capacity to seek backwards.
     */
    @Override
    public boolean canSeekBackward() {
        return seekBackAllowed;
    }

    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return true of false according to the capacity to seek forwards.
     */
    @Override
    public boolean canSeekForward() {
        return seekForwardAllowed;
    }

    public final void clearVideoUri() {
        // While OPENING only releasePending is set, and the URI is kept.
        if (playerState != OPENING) {
            videoUri = null;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            releasePending = true;
        }
    }


    /**
     * Method to support MediaController, not to be called or used directly.
     *
     * @return the audio session ID of the MediaPlayer, or 0 if there is no MediaPlayer.
     */
    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    /**
     * Sets the playback volume on a 0-100 scale.
     */
    public void setVolume(int level){
        // Maps 0-100 onto a log curve, vol = 1 - ln(100-level)/ln(100): 0 gives 0, 50 gives about
        // 0.15, 90 gives 0.5, 99 gives 1. Levels above 100 are ignored, and nothing happens
        // without a player.
        if (mediaPlayer != null) {

        int max = 100;
        if (level < max) {
            float vol2 = (float) (Math.log(max - level) / Math.log(max));
            vol2 = (float) 1 - vol2;
            new StringBuilder("setVolume() - ").append(level).append(", ").append(vol2);
            mediaPlayer.setVolume(vol2, vol2);
        } else if (level == max) {
            mediaPlayer.setVolume(1, 1);
        } else {
            new StringBuilder("setVolume() - ERROR - requested volume is greater than max volume! Requested: ").append(level).append(", max: ").append(max);
        }

        }
    }
}
