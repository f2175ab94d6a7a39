package com.eldelin.fuugo.coremobile.ui.adapter;

/**
 * Refresh listing e.g. for updating progress bar asynchronously.
 */
final class ProgramRefreshTask implements Runnable {

    /**
     * Keeps the adapter reachable while the task is queued.
     */
    final ProgramAdapter adapter;

    ProgramRefreshTask(ProgramAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.notifyDataSetChanged();
        adapter.scheduleRefresh();
    }
}
