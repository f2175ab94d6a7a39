/*
 * Stand-in for Google Play services cast (com.google.android.gms.cast.CastDevice) and the receiver
 * behind it. No cast device is found on this machine: a test makes one and switches it on (then the
 * cast button offers it) or connects it with VideoCastManager.onDeviceSelected(device). The device
 * then takes load/play/pause/stop (from the sender, or from its own remote when a test calls them
 * directly) and reports its player state, the loaded media and the playback position, which advances
 * with the clock while it plays. A change of state is reported to the connected sender.
 */
package com.google.android.gms.cast;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CastDevice {

    /** The devices switched on in this machine's network, which the cast button offers. */
    private static final List<CastDevice> found = new CopyOnWriteArrayList<CastDevice>();

    private final String friendlyName;
    private MediaInfo media;
    private int playerState = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    /** Position in ms at the time {@code since}. */
    private long position;
    private long since;
    private Runnable statusListener;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    /** Puts the device on the network (a test's own call), where senders find it. */
    public void switchOn() {
        found.add(this);
    }

    public void switchOff() {
        found.remove(this);
    }

    /** The devices a sender finds now. */
    public static List<CastDevice> getFound() {
        return found;
    }

    /** Set by the sender that connects to this device; null when it leaves. */
    public synchronized void setStatusListener(Runnable listener) {
        statusListener = listener;
    }

    public synchronized void load(MediaInfo info, boolean autoplay, long startPosition) {
        media = info;
        position = startPosition;
        since = SystemClock.elapsedRealtime();
        playerState = autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        changed();
    }

    public synchronized void play() {
        if (playerState == MediaStatus.PLAYER_STATE_PAUSED) {
            since = SystemClock.elapsedRealtime();
            playerState = MediaStatus.PLAYER_STATE_PLAYING;
            changed();
        }
    }

    public synchronized void pause() {
        if (playerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position = getPosition();
            playerState = MediaStatus.PLAYER_STATE_PAUSED;
            changed();
        }
    }

    public synchronized void stop() {
        if (isMediaLoaded()) {
            position = getPosition();
            playerState = MediaStatus.PLAYER_STATE_IDLE;
            idleReason = MediaStatus.IDLE_REASON_CANCELED;
            changed();
        }
    }

    public synchronized boolean isMediaLoaded() {
        return playerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    /** The media last loaded (kept after a stop), or null. */
    public synchronized MediaInfo getMedia() {
        return media;
    }

    public synchronized int getPlayerState() {
        return playerState;
    }

    public synchronized int getIdleReason() {
        return idleReason;
    }

    /** Playback position in ms. */
    public synchronized long getPosition() {
        return playerState == MediaStatus.PLAYER_STATE_PLAYING
                ? position + SystemClock.elapsedRealtime() - since : position;
    }

    private void changed() {
        if (statusListener != null) {
            statusListener.run();
        }
    }
}
