package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

/**
 * Contains callback methods for receiving media player states.
 */
public interface MediaPreparationListener extends MediaPlayer.OnPreparedListener {

    /**
     * The inherited onPrepared is called by PreparedListener unless a release is pending.
     */
    void onTimeout();

}
