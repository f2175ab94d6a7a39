/*
 * Callback a curtain uses to report a chosen content item or ask to close.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.model.Content;

@Deprecated
public interface CurtainListener {
    void onItemSelected(Content item);

    void onClose();
}
