/*
 * Stand-in for the YouTube Android Player API's player fragment, under the short name (l) the app's
 * code uses. This machine has no YouTube service, so initialising answers with a failure (c) that
 * the user cannot resolve, and the fragment shows an empty frame.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class l extends Fragment {

    /** Initialises the player for the key; the answer goes to the listener. */
    public void a(String apiKey, h listener) {
        listener.a(new c("SERVICE_MISSING"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        return new FrameLayout(inflater.getContext());
    }
}
