package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.base.Section;

/**
 * Receives the results of a {@link ContentResolver}.
 */
public interface ContentCallback {
    /**
     * Receives a whole section when every child of it is available.
     */
    void onContentFound(Section section);

    /**
     * Receives an item that is still being loaded by the loader.
     */
    void onContentFound(Content item);

    void onError(String message);

    void onContentReady(Content item);
}
