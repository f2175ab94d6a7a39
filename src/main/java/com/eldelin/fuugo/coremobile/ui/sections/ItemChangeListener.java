/*
 * Callback interface that reports a changed content item to its listener.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.Content;

public interface ItemChangeListener {
    void onItemChanged(Content content);
}
