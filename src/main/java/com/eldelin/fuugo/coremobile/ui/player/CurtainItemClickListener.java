/*
 * Switches the player control to the curtain that owns a clicked curtain item, keeping the fling
 * behaviour, the displayed flipper child and the current curtain in step.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainItem;

final class CurtainItemClickListener implements View.OnClickListener {
    final CurtainItem item;
    final PlayerControl control;

    CurtainItemClickListener(PlayerControl playerControl, CurtainItem curtainItem) {
        this.control = playerControl;
        this.item = curtainItem;
    }

    @Override
    public final void onClick(View view) {
        // Only a click on a different curtain instance triggers the switch. A click on the curtain
        // already shown does nothing.
        if (control.currentCurtain != item.curtain) {
            new StringBuilder().append("onClick() - selected CurtainItem: ").append(item.curtain);
            control.fullscreenSelector.setCallbackDuringFling(item.curtain.isSticky());
            control.curtainFlipper.setDisplayedChild(control.curtains.indexOf(item));
            item.curtain.activate();
            control.setCurrentCurtain(item.curtain);
        }
    }
}
