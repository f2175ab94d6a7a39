/*
 * Callback for the EPG dialog shown from LiveHomeActivity2. Making a selection dismisses the
 * dialog. On dismiss, the player is optionally refreshed and the vertical EPG tag is selected.
 * Playback of the chosen content is requested only when the dismiss reason is a livestream
 * selection. dismissReason and selectedItem are inherited from EpgDialogCallback.
 */
package com.eldelin.fuugo.coremobile;

import android.content.DialogInterface;
import com.eldelin.fuugo.coremobile.ui.channelselector.DismissReason;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialog;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgDialogCallback;
import com.eldelin.fuugo.model.Content;

final class LiveHome2EpgDialog extends EpgDialogCallback {

    final LiveHomeActivity2 activity;
    /**
     * When true, the player's onPlayerShown runs on every dismiss, whatever the reason.
     */
    final boolean refreshOnDismiss;
    final EpgDialog dialog;
    @Override
    public final void onSelectionMade() {
        dialog.dismiss();
    }
    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        new StringBuilder().append("onDismiss() - epg dismissed with reason: ").append(dismissReason);
        if(refreshOnDismiss) activity.playerFragment.onPlayerShown();
        activity.selectTweet("com.eldelin.fuugo.core.tag.epg.vertical");
        // if the user explicitly selected a livestream, request playback for that item
        if(dismissReason == DismissReason.LIVESTREAM_SELECTED && this.selectedItem != null){
            final Content selection = this.selectedItem;
            new StringBuilder().append("... request playback for: ").append(selection);
            // Playback is requested by the content's id.
            activity.playerFragment.selectVideoById(selection.getId());
        }
    }
    LiveHome2EpgDialog(LiveHomeActivity2 activity, boolean refreshOnDismiss, EpgDialog dialog) {
        super();
        this.activity = activity;
        this.refreshOnDismiss = refreshOnDismiss;
        this.dialog = dialog;
    }
}
