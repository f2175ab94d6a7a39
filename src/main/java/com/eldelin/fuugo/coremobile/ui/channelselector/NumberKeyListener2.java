/*
 * Turns digit keys pressed while the EPG dialog is open into channel-jumping badge updates on the
 * owning EpgDialog, and reports every other key as unhandled.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class NumberKeyListener2 implements DialogInterface.OnKeyListener {
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Stays true for consumed keys; the default branch clears it, so the dialog handles
        // non-digit keys such as back itself.
        boolean is_numeric = true;
        // Digit key-down events are only consumed; the digit is applied on the other key actions.
        if(event.getAction() != KeyEvent.ACTION_DOWN
                || keyCode != KeyEvent.KEYCODE_0 && keyCode != KeyEvent.KEYCODE_1 && keyCode != KeyEvent.KEYCODE_2
                && keyCode != KeyEvent.KEYCODE_3 && keyCode != KeyEvent.KEYCODE_4 && keyCode != KeyEvent.KEYCODE_5
                && keyCode != KeyEvent.KEYCODE_6 && keyCode != KeyEvent.KEYCODE_7 && keyCode != KeyEvent.KEYCODE_8
                && keyCode != KeyEvent.KEYCODE_9) {
            // Trace for key 4: the ACTION_DOWN event skips the switch and returns true, while the
            // ACTION_UP event enters it, calls updateChannelJumpingBadge(4) and returns true. A
            // non-digit key enters the switch on any action and returns false.
            switch(keyCode) {
                case KeyEvent.KEYCODE_0:
                    fragment.updateChannelJumpingBadge(0);
                    break;
                case KeyEvent.KEYCODE_1:
                    fragment.updateChannelJumpingBadge(1);
                    break;
                case KeyEvent.KEYCODE_2:
                    fragment.updateChannelJumpingBadge(2);
                    break;
                case KeyEvent.KEYCODE_3:
                    fragment.updateChannelJumpingBadge(3);
                    break;
                case KeyEvent.KEYCODE_4:
                    fragment.updateChannelJumpingBadge(4);
                    break;
                case KeyEvent.KEYCODE_5:
                    fragment.updateChannelJumpingBadge(5);
                    break;
                case KeyEvent.KEYCODE_6:
                    fragment.updateChannelJumpingBadge(6);
                    break;
                case KeyEvent.KEYCODE_7:
                    fragment.updateChannelJumpingBadge(7);
                    break;
                case KeyEvent.KEYCODE_8:
                    fragment.updateChannelJumpingBadge(8);
                    break;
                case KeyEvent.KEYCODE_9:
                    fragment.updateChannelJumpingBadge(9);
                    break;
                default:
                    is_numeric = false;
            }
        }

        return is_numeric;
    }

    /**
     * Dialog whose badge receives the digits; set once at construction.
     */
    final EpgDialog fragment;

    NumberKeyListener2(EpgDialog fragment1) {
        fragment = fragment1;
    }
}
