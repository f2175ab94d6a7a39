/*
 * Sets a media player's data source off the UI thread, then, back on the UI thread, either starts
 * asynchronous preparation or moves the view into its error state. VideoPlayerView.openVideo2
 * creates the player and starts this task, and the result is applied only if that player is still
 * the view's current one. The success flag in OpenResult is false when setDataSource returned
 * normally, so the prepare path runs when the flag is false.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;

import java.io.IOException;
import java.lang.ref.WeakReference;

final class OpenVideoTask extends AsyncTask {

    /**
     * The reference is weak so a pending task does not keep the view alive; if the view was
     * collected, the result is dropped.
     */
    private final WeakReference<VideoPlayerView> viewRef;

    OpenVideoTask(VideoPlayerView videoView) {
        viewRef = new WeakReference<VideoPlayerView>(videoView);
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        return openDataSource((OpenVideoParams[]) params);
    }

    @Override
    protected final void onPostExecute(final Object result2) {
        final OpenResult result = (OpenResult) result2;
        final VideoPlayerView videoView = viewRef.get();
        if (videoView != null) {
            new StringBuilder("onOpenVideoTaskFinished() - took :").append(result.elapsedMs).append(" ms");
            // openVideo2 may have replaced the player while this task ran, so a result for an
            // older player is ignored.
            if (videoView.mediaPlayer == result.player) {
                if (!result.success) {
                    // Preparation needs a surface; without one, the open counts as an error.
                    if (videoView.surfaceHolder != null) {
                        videoView.mediaPlayer.setDisplay(videoView.surfaceHolder);
                        videoView.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        videoView.mediaPlayer.setScreenOnWhilePlaying(true);
                        // This posts a 20000 ms timeout. PreparedListener and ErrorListener clear
                        // all handler callbacks, so the timeout fires only if neither of them runs
                        // first.
                        videoView.handler.postDelayed(new VideoPlayerRunnable(videoView), VideoPlayerView.VIDEOPLAYER_TIMEOUT_MS);
                        try {
                            videoView.mediaPlayer.prepareAsync();
                            // While the state is OPENING, release and resetPlayer set
                            // releasePending instead of releasing, and PreparedListener releases
                            // the player once it is prepared.
                            videoView.playerState = VideoPlayerView.OPENING;
                            videoView.attachMediaController();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            videoView.playerState = VideoPlayerView.ERROR;
                            videoView.targetState = VideoPlayerView.ERROR;
                            videoView.errorListener.onError(videoView.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                        }
                    } else {
                        videoView.playerState = VideoPlayerView.ERROR;
                        videoView.targetState = VideoPlayerView.ERROR;
                        videoView.errorListener.onError(videoView.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                } else {
                    new StringBuilder("... WARNING - unable to open content: ").append(videoView.videoUri);
                    videoView.playerState = VideoPlayerView.ERROR;
                    videoView.targetState = VideoPlayerView.ERROR;
                    videoView.errorListener.onError(videoView.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            } else {
                new StringBuilder("... event ignored! Current MediaPlayer: ").append(videoView.mediaPlayer).append(", result: ").append(result.player);
            }
        }
    }

    /**
     * Uses only the first parameter and returns the wall-clock time setDataSource took; any of the
     * four caught exceptions leaves the flag true.
     */
    private static OpenResult openDataSource(final OpenVideoParams... params) {
        boolean success = true;
        long time = System.currentTimeMillis();
        final OpenVideoParams params0 = params[0];
        try {
            params0.player.setDataSource(params0.context, params0.uri, params0.headers);
            success = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        time = System.currentTimeMillis() - time;
        return new OpenResult(params0.player, success, time);
    }
}
