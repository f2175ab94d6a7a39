/*
 * Posted 650 ms after a centre key release; it reports the list's focused item to the hosting
 * activity if that activity implements MediaItemSelectionListener, otherwise it does nothing.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;

final class FocusedItemRunnable implements Runnable {

    final ChannelSelectorDialog2 dialog;

    FocusedItemRunnable(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Focus is read when the runnable fires, not when it was posted.
        if (dialog.getActivity() instanceof MediaItemSelectionListener)
            ((MediaItemSelectionListener) dialog.getActivity()).onMediaItemSelected(dialog.listView.getFocusedItem());
    }
}
