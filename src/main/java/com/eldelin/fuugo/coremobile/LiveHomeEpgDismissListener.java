/*
 * Handles the EPG dialog shown over LiveHomeActivity. A selection dismisses the dialog. On
 * dismissal the player is re-initialised when reloadOnDismiss is set, and the vertical EPG tag is
 * passed to selectTweet. If the dialog closed because a live stream was picked, playback of that
 * stream is requested by id. dismissReason and selectedItem come from EpgDialogCallback.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;

import com.eldelin.fuugo.coremobile.ui.channelselector.DismissReason;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialogCallback;
import com.eldelin.fuugo.model.Content;

final class LiveHomeEpgDismissListener extends EpgDialogCallback
{
    final LiveHomeActivity liveHomeActivity;
    
    /**
     * When true, onDismiss calls onPlayerShown on the player fragment before anything else.
     */
    final boolean reloadOnDismiss;
    
    final EpgDialog epgDialog;
    

    LiveHomeEpgDismissListener(final LiveHomeActivity liveHomeActivity, final boolean reloadOnDismiss, final EpgDialog epgDialog)
    {
        this.liveHomeActivity = liveHomeActivity;
        this.reloadOnDismiss = reloadOnDismiss;
        this.epgDialog = epgDialog;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        new StringBuilder().append("onDismiss() - epg dismissed with reason: ").append(this.dismissReason);
        // Re-initialise the player...
        if (this.reloadOnDismiss) {
            liveHomeActivity.playerFragment.onPlayerShown();
        }
        liveHomeActivity.selectTweet("com.eldelin.fuugo.core.tag.epg.vertical");
        // Start playback of the live stream picked in the dialog
        if (this.dismissReason == DismissReason.LIVESTREAM_SELECTED) {
            final Content item = this.selectedItem;
            // A LIVESTREAM_SELECTED reason with no selectedItem requests no playback.
            if (item != null) {
                new StringBuilder().append("... request playback for: ").append(item);
                liveHomeActivity.playerFragment.selectVideoById(this.selectedItem.getId());
            }
        }
    }
    
    
    @Override
    public final void onSelectionMade()
    {
        // Dismissing here is what ends the dialog after a pick; the reaction to the pick itself
        // runs in onDismiss.
        this.epgDialog.dismiss();
    }

}
