/*
 * Broadcasts a user-update request with its video id, but only while it is still the service's
 * current update user task, clearing that slot first. Every run then stops the service for its
 * start id. The interval and next-update time are used only by toString.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.utils.DateUtils;

final class UserUpdateTask extends SchedulerTask {
    private final int interval;
    private final String nextUpdate;
    final SchedulerService service3;

    // The byte argument is only a marker and is ignored.
    UserUpdateTask(SchedulerService service, int startId, int interval, String nextUpdate, int videoId, byte unused) {
        this(service, startId, interval, nextUpdate, videoId);
    }

    private UserUpdateTask(SchedulerService service, int startId, int interval, String nextUpdate, int videoId) {
        super(service, startId, videoId, (byte) 0);
        this.service3 = service;
        this.interval = interval;
        this.nextUpdate = nextUpdate;
    }

    @Override // java.lang.Object
    public final String toString() {
        // A null next-update time means the task is not scheduled, so the interval is left out of
        // the text.
        if (this.nextUpdate != null) {
            return "UserUpdater@nextUpdate=" + this.nextUpdate + ", interval: " + DateUtils.formatUtcTime(this.interval);
        }
        return "UserUpdater@nextUpdate=not scheduled";
    }

    @Override // com.eldelin.fuugo.core.SchedulerTask, java.lang.Runnable
    public final void run() {
        // Reference comparison means a task that has since been replaced does not broadcast.
        if (this == this.service3.updateUserTask) {
            this.service3.updateUserTask = null;
            Intent actionUpdateUser = new Intent("com.eldelin.fuugo.core.update.user.now");
            actionUpdateUser.putExtra("com.eldelin.fuugo.core.video.id", this.videoId);
            this.service3.sendBroadcast(actionUpdateUser);
        }
        // Runs even when nothing was broadcast, so each start id is released.
        this.service3.stopSelf(this.startId);
    }
}
