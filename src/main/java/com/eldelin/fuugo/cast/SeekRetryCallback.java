/*
 * Seek action handed to the host through requestSeek. When run, it restarts the current item at
 * seekTarget through the resolver, but only if the default quality has params with BACKEND seek
 * mode, a resolver exists and the fragment is Seekable. Every other case returns without effect.
 */
package com.eldelin.fuugo.cast;

import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.SeekMode;

final class SeekRetryCallback implements ActionCallback {

    final PlayerFragment owner;

    final int seekTarget;

    SeekRetryCallback(PlayerFragment owner, int seekTarget) {
        this.owner = owner;
        this.seekTarget = seekTarget;
    }

    @Override
    public final void onAction() {
        // Reads currentVideo when it runs, not when it was created, so a later play call changes
        // which item is requeued.
        QualityUrl quality = owner.currentVideo.getDefaultQuality();
        if (quality.hasParams()) {
            if (quality.params.seekMode == SeekMode.BACKEND) {
                if (owner.resolver != null) {
                    if (owner instanceof Seekable) {
                        // The progress loop is removed before enqueueAt, so no tick is left
                        // pending while the item restarts at the new position.
                        owner.handler.removeCallbacks(owner.progressTask);
                        owner.resolver.enqueueAt(owner.currentVideo, seekTarget);
                    }
                }
            } else if (quality.params.seekMode == SeekMode.NATIVE) {
                // native seeking is not handled here
            }
        }
    }
}
