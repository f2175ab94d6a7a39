package com.eldelin.fuugo.cast;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a playback failure's message on the handler's thread, while the player is still attached.
 */
final class ShowErrorTask implements Runnable {

    final PlayerFragment owner;

    final String message;

    ShowErrorTask(PlayerFragment owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        Activity activity = owner.getActivity();
        // A null activity means the player is no longer attached, so the message is dropped
        // instead of failing.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        }
    }
}
