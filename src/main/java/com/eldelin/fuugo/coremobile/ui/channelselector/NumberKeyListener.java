/*
 * Dialog key listener that turns digit key releases into calls to updateChannelJumpingBadge on the
 * ChannelSelectorDialog given to its constructor. It keeps no state of its own: a digit press
 * returns true with no effect, and any event for another key returns false.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 Performs digit selection: a number key is consumed when pressed and selects its digit once released.
 */
final class NumberKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Receives every badge update; set once by the constructor.
     */
    final ChannelSelectorDialog panel;

    NumberKeyListener(ChannelSelectorDialog panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Starts true so a digit press, which skips the switch, is consumed.
        boolean handled = true;
        // The switch runs for any event that is not a press, or for any key that is not a digit.
        // Example: pressing 5 returns true with no call; releasing it calls
        // updateChannelJumpingBadge(5) and returns true; pressing back reaches default and returns
        // false.
        if ( keyEvent.getAction() != KeyEvent.ACTION_DOWN ||
                keyCode!=KeyEvent.KEYCODE_0 && keyCode!=KeyEvent.KEYCODE_1 &&
                keyCode!=KeyEvent.KEYCODE_2 && keyCode!=KeyEvent.KEYCODE_3 &&
                keyCode!=KeyEvent.KEYCODE_4 && keyCode!=KeyEvent.KEYCODE_5 &&
                keyCode!=KeyEvent.KEYCODE_6 && keyCode!=KeyEvent.KEYCODE_7 &&
                keyCode!=KeyEvent.KEYCODE_8 && keyCode!=KeyEvent.KEYCODE_9 ) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0: {
                    panel.updateChannelJumpingBadge(0);
                    break;
                }
                case KeyEvent.KEYCODE_1: {
                    panel.updateChannelJumpingBadge(1);
                    break;
                }
                case KeyEvent.KEYCODE_2: {
                    panel.updateChannelJumpingBadge(2);
                    break;
                }
                case KeyEvent.KEYCODE_3: {
                    panel.updateChannelJumpingBadge(3);
                    break;
                }
                case KeyEvent.KEYCODE_4: {
                    panel.updateChannelJumpingBadge(4);
                    break;
                }
                case KeyEvent.KEYCODE_5: {
                    panel.updateChannelJumpingBadge(5);
                    break;
                }
                case KeyEvent.KEYCODE_6: {
                    panel.updateChannelJumpingBadge(6);
                    break;
                }
                case KeyEvent.KEYCODE_7: {
                    panel.updateChannelJumpingBadge(7);
                    break;
                }
                case KeyEvent.KEYCODE_8: {
                    panel.updateChannelJumpingBadge(8);
                    break;
                }
                case KeyEvent.KEYCODE_9: {
                    panel.updateChannelJumpingBadge(9);
                    break;
                }
                // Returning false lets the dialog continue its own handling of the key.
                default:
                    handled = false;
                    break;
            }
        }
        return handled;
    }
}
