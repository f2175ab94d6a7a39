/*
 * Callback interface that reports a media item chosen by the user.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.Content;

public interface MediaItemSelectionListener {
    void onMediaItemSelected(Content content);
}
