/*
 * Refreshes a DetailDialog's programme progress bar each time it is posted. While the program is
 * on air, it sets the elapsed milliseconds and asks the dialog to post the next run. Otherwise it
 * hides the bar, and the chain ends.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.View;
import android.widget.ProgressBar;

import com.eldelin.fuugo.model.Schedules;

final class ProgressUpdater implements Runnable {
    final long programStart;
    final long programEnd;
    final ProgressBar pb;
    
    final DetailDialog dialog;

    ProgressUpdater(final DetailDialog dialog, final long programStart, final long programEnd, final ProgressBar pb) {
        this.dialog = dialog;
        this.programStart = programStart;
        this.programEnd = programEnd;
        this.pb = pb;
    }

    @Override
    public void run() {
        if (Schedules.isBetween(programStart, programEnd)) {
            pb.setProgress(Schedules.msSince(programStart));
            dialog.scheduleProgressUpdate(pb, programStart, programEnd);
            
        } else {
            pb.setVisibility(View.GONE);
        }
    }
}
