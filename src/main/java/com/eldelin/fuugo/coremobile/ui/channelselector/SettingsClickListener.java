/*
 * Click handler for the settings button: if the hosting activity is a FragmentHelper it passes the
 * dialog's tag to selectTweet and then calls showLoading; otherwise the click does nothing.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;

final class SettingsClickListener implements View.OnClickListener {

    final ChannelSelectorDialog2 dialog;

    SettingsClickListener(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if ( dialog.getActivity() instanceof FragmentHelper) {
            final FragmentHelper helper = (FragmentHelper) dialog.getActivity();
            helper.selectTweet(dialog.getTag());
            helper.showLoading();
        }
    }
}
