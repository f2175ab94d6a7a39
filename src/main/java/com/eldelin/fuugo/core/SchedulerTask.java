/*
 * Base runnable for scheduler tasks, holding the owning service, the start id that subclasses pass
 * to stopSelf, and the video id they broadcast.
 */
package com.eldelin.fuugo.core;

class SchedulerTask implements Runnable {
    protected final int startId;
    final SchedulerService service;
    protected final int videoId;

    // The byte argument is only a marker and is ignored.
    SchedulerTask(SchedulerService service, int startId, int videoId, byte unused) {
        this(service, startId, videoId);
    }

    private SchedulerTask(SchedulerService service, int startId, int videoId) {
        this.service = service;
        this.startId = startId;
        this.videoId = videoId;
    }

    /**
     * Does nothing; subclasses override it.
     */
    @Override // java.lang.Runnable
    public void run() {
    }
}
