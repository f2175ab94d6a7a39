/*
 * Carries one OpenVideoTask outcome: the player, a flag that is false once setDataSource has
 * completed, and the milliseconds the call took.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.media.MediaPlayer;

final class OpenResult {

    final MediaPlayer player;
    final boolean success;
    long elapsedMs;

    OpenResult(final MediaPlayer player, final boolean success, final long elapsedMs) {
        this.player = player;
        this.success = success;
        this.elapsedMs = elapsedMs;
    }
}
