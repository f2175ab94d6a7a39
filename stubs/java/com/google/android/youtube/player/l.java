/*
 * Stand-in for the YouTube Android Player API's player fragment, under the short name (l) the app's
 * code uses, with the YouTube app's part: initialising hands the listener the stand-in player
 * (StandInPlayer) on the main thread, and the fragment shows the id of the video it plays. The
 * player pauses when the fragment stops (the screen is left). On a device without YouTube (a test's own call,
 * setServiceMissing) initialising answers with a failure (c) that the user cannot resolve.
 */
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class l extends Fragment {

    private static boolean serviceMissing;

    private StandInPlayer player;
    private TextView screen;

    /** Takes YouTube off the device, or puts it back (a test's own call). */
    public static void setServiceMissing(boolean missing) {
        serviceMissing = missing;
    }

    /** Initialises the player for the key; the answer goes to the listener. */
    public void a(String apiKey, final h listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (serviceMissing) {
                    listener.a(new c("SERVICE_MISSING"));
                    return;
                }
                if (player == null) {
                    player = new StandInPlayer();
                    player.screen = screen;
                }
                listener.a(player, false);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        screen = new TextView(inflater.getContext());
        screen.setBackgroundColor(Color.BLACK);
        screen.setTextColor(Color.WHITE);
        screen.setGravity(Gravity.CENTER);
        if (player != null) {
            player.screen = screen;
        }
        return screen;
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.c();
        }
    }
}
