package com.eldelin.fuugo.coremobile.ui.adapter;

/**
 * Refresh listing e.g. for updating progress bar asynchronously.
 */
final class LiveRefreshTask implements Runnable {

    /**
     * Holds a strong reference to the adapter for as long as the task is queued on the handler.
     */
    final LiveEpgAdapter adapter;

    LiveRefreshTask(LiveEpgAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        // Rebinding every row makes progress values recomputed, then the next refresh is queued.
        adapter.notifyDataSetChanged();
        adapter.scheduleRefresh();
    }
}
