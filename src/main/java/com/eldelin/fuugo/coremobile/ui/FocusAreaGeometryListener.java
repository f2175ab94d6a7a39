package com.eldelin.fuugo.coremobile.ui;

/**
 * Callback to notify size changes.
 */
public interface FocusAreaGeometryListener {

    /**
     * Receives the new width w and height h after a size change.
     */
    void onSizeChanged(int w, int h);

}
