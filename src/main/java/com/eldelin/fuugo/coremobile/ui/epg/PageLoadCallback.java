/*
 * Receives the interleaved page items from PageLoadTask after it finishes.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public interface PageLoadCallback {
    void onPageLoaded(Vector<Content> items);
}
