/*
 * Base for the caller's handler of EPG selections: a header click sets dismissReason and
 * selectedItem and then calls onSelectionMade, and the dialog reports dismissal through it.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;

import com.eldelin.fuugo.model.Content;

public abstract class EpgDialogCallback implements DialogInterface.OnDismissListener
{
    public DismissReason dismissReason;
    public Content selectedItem;

    public abstract void onSelectionMade();

    public EpgDialogCallback()
    {
        this.dismissReason = DismissReason.BACK_PRESSED;
        this.selectedItem = null;
    }
}
