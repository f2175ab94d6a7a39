/*
 * Hands the fragment's current video to the listener that was parked while preparing, then clears
 * that slot so the next prepare starts playback directly.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

final class DeferredStart implements Runnable {

    final PrepareHandler handler;

    DeferredStart(PrepareHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run() {
        handler.fragment.pendingCallback.onReadyToPlay(handler.fragment.currentVideo);
        handler.fragment.pendingCallback = null;
    }
}
