package com.eldelin.fuugo.coremobile.ui;

/**
 * Listener for tap gestures.
 */
public interface PlayerListener {

    /**
     * Notifies a single tap event.
     */
    void onSingleTap();

}
