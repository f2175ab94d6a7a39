/*
 * Why the EPG dialog closed; EpgDialogCallback starts with BACK_PRESSED.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

public enum DismissReason
{
    BACK_PRESSED, LIVESTREAM_SELECTED;

    private DismissReason()
    {
    }
}
