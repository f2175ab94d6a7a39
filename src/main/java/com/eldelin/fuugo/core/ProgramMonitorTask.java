/*
 * Runs once its delay expires and asks for an age check of its video, but only if it is still the
 * service's current program monitor task. That slot is cleared before the broadcast, and every run
 * ends by stopping the service for its start id.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

final class ProgramMonitorTask extends SchedulerTask {
    final SchedulerService service2;

    // The byte argument is only a marker and is ignored.
    ProgramMonitorTask(SchedulerService service, int startId, int videoId, byte unused) {
        this(service, startId, videoId);
    }

    private ProgramMonitorTask(SchedulerService service, int startId, int videoId) {
        super(service, startId, videoId, (byte) 0);
        this.service2 = service;
    }

    @Override // java.lang.Object
    public final String toString() {
        return "ProgramMonitor@videoId=" + this.videoId;
    }

    @Override // com.eldelin.fuugo.core.SchedulerTask, java.lang.Runnable
    public final void run() {
        // Identity check: a task that has since been replaced in the slot sends nothing.
        if (this == this.service2.programMonitorTask) {
            this.service2.programMonitorTask = null;
            Intent actionCheckEligibility = new Intent("com.eldelin.fuugo.core.verify.age.now");
            actionCheckEligibility.putExtra("com.eldelin.fuugo.core.video.id", this.videoId);
            this.service2.sendBroadcast(actionCheckEligibility);
        }
        // Android stops the service only if this start id is its latest start.
        this.service2.stopSelf(this.startId);
    }
}
