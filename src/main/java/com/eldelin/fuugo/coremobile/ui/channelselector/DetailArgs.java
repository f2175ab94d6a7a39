/*
 * Carries one content item and two display options into DetailDialog.newInstance.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.model.Content;

public final class DetailArgs {
    final Content item;
    
    public boolean clickableEpgEnabled = false;
    /**
     * Live window length in milliseconds. A value of 0 puts the limit at now.
     */
    public int liveWindowMs = 0;
    
    public DetailArgs(final Content item) {
        this.item = item;
    }
}
