/*
 * Callback that receives a changed content together with its selected flag and an observer
 * reference.
 */
package com.eldelin.fuugo.callbacks;

import com.eldelin.fuugo.model.Content;

public interface ContentObserver {
    void onContentChanged(final ContentObserver observer, final Content content, final boolean selected);
}
