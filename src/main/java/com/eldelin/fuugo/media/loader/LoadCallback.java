/*
 * Receives the outcome of a load: either failure with the job, or success with the job and the
 * parsed items.
 */
package com.eldelin.fuugo.media.loader;

import com.eldelin.fuugo.callbacks.Cell;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public interface LoadCallback {
    void onLoadFailed2(Cell job);

    void onLoaded2(Cell job, Vector<Content> items);

}
