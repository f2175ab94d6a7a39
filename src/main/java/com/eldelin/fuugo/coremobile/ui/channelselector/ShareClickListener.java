/*
 * Click handler for the share button: if the hosting activity is a FragmentHelper it passes the
 * dialog's tag to selectTweet and then calls clearResults; otherwise the click does nothing.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;

final class ShareClickListener implements View.OnClickListener {

    final ChannelSelectorDialog2 dialog;

    ShareClickListener(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if ( dialog.getActivity() instanceof FragmentHelper) {
            final FragmentHelper helper = (FragmentHelper) dialog.getActivity();
            helper.selectTweet(dialog.getTag());
            helper.clearResults();
        }
    }
}
