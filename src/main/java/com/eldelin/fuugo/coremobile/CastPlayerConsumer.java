/*
 * Receives cast-session callbacks from the companion library and forwards them to the owning
 * CastPlayerActivity, reading and writing its fields (currentItem, position, mediaInfo,
 * playlistId, playbackLocation) directly. Application connects and canceled-idle status updates
 * resume a pending playback. A disconnect saves the watched position through updateSmartMemory and
 * switches playback back to local. Failures and application disconnects report a message through
 * onSearchStarted. Four callbacks are left empty, so those events have no effect.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

/**
 * Bound to one activity for its whole life; every callback acts on that instance.
 */
final class CastPlayerConsumer extends VideoCastConsumerImpl {

    final CastPlayerActivity activity;

    CastPlayerConsumer(CastPlayerActivity castPlayerActivity) {
        this.activity = castPlayerActivity;
    }

    @Override
    public void onApplicationConnected(
            ApplicationMetadata applicationMetadata,
            String sessionId,
            boolean wasLaunched) {
        // Resumes only when the activity reports a pending resume, so a connect with nothing
        // queued starts nothing.
        if (activity.hasPendingResume()) {
            activity.resumePendingPlayback();
        }
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        activity.onSearchStarted("Device disconnected");
    }

    @Override
    public void onConnected() {
        // For a live item, position is left as it was; when no item is loaded or the item is not
        // live, it is overwritten with getContentLayoutId() before onCastResume.
        if (activity.currentItem == null || !activity.currentItem.getStreamInfo().isLive()) {
            activity.position = activity.getContentLayoutId();
        }
        activity.onCastResume();
    }

    @Override
    public void onDisconnected() {
        // Stays 0 when the remote media cannot be read, and updateSmartMemory then receives id 0.
        int id = 0;
        if (activity.mediaInfo == null) {
            MediaInfo loadedMedia;
            try {
                // With no local MediaInfo, both ids come from what the cast device reports; if the
                // connection is already gone, the exception is printed and playlistId keeps its
                // previous value.
                loadedMedia = activity.castManager.getRemoteMediaInformation();
                id = CastPlayerActivity.getVideoId(loadedMedia);
                activity.playlistId = CastPlayerActivity.getPlaylistId(loadedMedia);
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        } else
            id = CastPlayerActivity.getVideoId(activity.mediaInfo);

        int position = activity.getCurrentPosition();
        int duration = activity.getDuration();

        activity.updateSmartMemory(id, position, duration);

        // Switches to LOCAL and notifies only on a real change, so a repeated disconnect while
        // already local skips onCastFlagChanged.
        if (activity.playbackLocation != PlaybackSource.LOCAL) {
            activity.playbackLocation = PlaybackSource.LOCAL;
            activity.onCastFlagChanged(true);
        }
        activity.onPositionUpdate(position);
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // An idle player whose load was canceled is treated like a fresh connect; a playing state
        // refreshes the activity unless it is a PlayerActivity3.
        if (activity.castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_IDLE
                && activity.castManager.getIdleReason() == MediaStatus.IDLE_REASON_CANCELED) {
            if (activity.hasPendingResume()) {
                activity.resumePendingPlayback();
            }
        } else if (activity.castManager.getPlaybackStatus() == MediaStatus.PLAYER_STATE_PLAYING && !(activity instanceof PlayerActivity3)) {
            activity.onCastStateChanged();
        }
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        // Reads the title of the remote media; any failure is ignored
        try {
            MediaInfo media = activity.castManager.getRemoteMediaInformation();
            media.getMetadata().getString(MediaMetadata.KEY_TITLE);
        } catch (Exception e) {
        }
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        // resourceId names a string resource whose text is shown before the dialog is opened.
        activity.onSearchStarted(activity.getString(resourceId));
        activity.showAnonymousSubscriptionDialog();
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectivityRecovered() {
    }

    @Override
    public void onApplicationStopFailed(int statusCode) {
    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {
    }
}
