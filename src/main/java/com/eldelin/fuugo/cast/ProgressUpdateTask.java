/*
 * Runnable that reposts itself on the owner's handler every 1000 ms until it is removed from the
 * queue.
 */
package com.eldelin.fuugo.cast;

final class ProgressUpdateTask implements Runnable {
    
    final PlayerFragment owner;

    ProgressUpdateTask(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        PlayerFragment.isLive();
        owner.handler.postDelayed(this, 1000);
    }
}
