/*
 * Stand-in for the YouTube app's player behind the YouTube Android Player API, the player (f) that
 * the fragment (l) hands to its listener. It shows no picture, only the id of the video it has
 * loaded: it keeps the list of video ids and the current one, and its position advances with the
 * clock while it plays and holds while paused (as CastDevice does). A video's length is what a test
 * gives with setLength, else 0 (such a video never ends). next() and previous() stand in for taps
 * on YouTube's own controls; a video that reaches its length goes on to the next one, and the last
 * one reaching its length ends the list.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StandInPlayer implements f {

    private static final Map<String, Integer> lengths = new ConcurrentHashMap<String, Integer>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ending = new Runnable() {
        @Override
        public void run() {
            ended();
        }
    };
    TextView screen;
    private List<String> videoIds = new ArrayList<String>();
    private int index;
    /** Position in ms at the time {@code since}. */
    private long position;
    private long since;
    private boolean playing;
    private boolean audioFocus;
    private boolean fullscreenControl;
    private boolean controls = true;
    private g fullscreenListener;
    private i playlistListener;
    private j eventListener;

    /** The length of a video (a test's own call). */
    public static void setLength(String videoId, int millis) {
        lengths.put(videoId, millis);
    }

    @Override
    public void a(List<String> ids, int index, int timeMillis) {
        videoIds = new ArrayList<String>(ids);
        start(index, timeMillis);
    }

    @Override
    public void b() {
        if (!playing && !videoIds.isEmpty()) {
            since = SystemClock.uptimeMillis();
            playing = true;
            scheduleEnd();
        }
    }

    @Override
    public void c() {
        if (playing) {
            position = d();
            playing = false;
            handler.removeCallbacks(ending);
        }
    }

    @Override
    public int d() {
        long now = playing ? position + SystemClock.uptimeMillis() - since : position;
        int length = e();
        return (int) (length > 0 ? Math.min(now, length) : now);
    }

    @Override
    public int e() {
        Integer length = videoIds.isEmpty() ? null : lengths.get(videoIds.get(index));
        return length != null ? length : 0;
    }

    /** Releases the player: it stops. */
    @Override
    public void a() {
        c();
    }

    @Override
    public void f() {
        audioFocus = true;
    }

    @Override
    public void a(boolean fullscreen) {
        fullscreenControl = fullscreen;
    }

    @Override
    public void b(boolean controls) {
        this.controls = controls;
    }

    @Override
    public void a(g listener) {
        fullscreenListener = listener;
    }

    @Override
    public void a(i listener) {
        playlistListener = listener;
    }

    @Override
    public void a(j listener) {
        eventListener = listener;
    }

    /** The loaded video ids. */
    public List<String> getVideoIds() {
        return videoIds;
    }

    /** The index of the current video in the loaded list. */
    public int getIndex() {
        return index;
    }

    /** YouTube's own next control: the next video of the list starts. */
    public void next() {
        if (index + 1 < videoIds.size()) {
            start(index + 1, 0);
            if (playlistListener != null) {
                playlistListener.j();
            }
        }
    }

    /** YouTube's own previous control: the previous video of the list starts. */
    public void previous() {
        if (index > 0) {
            start(index - 1, 0);
            if (playlistListener != null) {
                playlistListener.g();
            }
        }
    }

    private void start(int index, int timeMillis) {
        this.index = index;
        position = timeMillis;
        playing = false;
        b();
        if (screen != null) {
            screen.setText(videoIds.get(index));
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(ending);
        int length = e();
        if (playing && length > 0) {
            handler.postDelayed(ending, Math.max(0, length - d()));
        }
    }

    private void ended() {
        if (index + 1 < videoIds.size()) {
            next();
        } else {
            c();
            if (playlistListener != null) {
                playlistListener.l();
            }
        }
    }
}
