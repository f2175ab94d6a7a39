/*
 * Runs on the dialog's handler 6 s after the dialog starts or after the last key event; if the
 * hosting activity is a FragmentHelper it passes the dialog's tag to selectTweet, otherwise it
 * does nothing.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;

final class AutoHideRunnable implements Runnable {

    final ChannelSelectorDialog2 dialog;

    AutoHideRunnable(ChannelSelectorDialog2 fragment) {
        this.dialog = fragment;
    }

    @Override
    public final void run() {
        if (dialog.getActivity() instanceof FragmentHelper)
            ((FragmentHelper) dialog.getActivity()).selectTweet(dialog.getTag());
    }
}
