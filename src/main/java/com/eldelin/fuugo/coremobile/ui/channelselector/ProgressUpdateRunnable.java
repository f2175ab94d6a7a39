/*
 * Updates the dialog's progress bar for the on-air program of the focused channel, once per post;
 * the centre key posts it 60 s ahead.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.model.Schedules;

final class ProgressUpdateRunnable implements Runnable {

    final ChannelSelectorDialog2 dialog;

    ProgressUpdateRunnable(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Focus is read when it fires, so the bar follows the channel focused then; a non-Program
        // focus leaves the bar untouched.
        final Content focusedItem = dialog.listView.getFocusedItem();
        if ( focusedItem instanceof Program) {
            Program program = (Program) focusedItem;
            Scheduled item = Schedules.findOnAir(program.getChildren());
            // A null result from findOnAir fails this check, and the bar is reset to 0 of 0.
            if (item instanceof Scheduled) {
                final Scheduled scheduled = (Scheduled) item;
                dialog.progressBar.setMax(scheduled.getPriority());
                dialog.progressBar.setProgress(Schedules.msSinceStart(scheduled));

            } else {
                dialog.progressBar.setMax(0);
                dialog.progressBar.setProgress(0);
            }
        }
    }
}
