/*
 * Adapts curtain events to the player control's listener. A selected item is forwarded as a
 * curtain selection, and close requests are ignored.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainListener;
import com.eldelin.fuugo.model.Content;

final class CurtainCallbackAdapter implements CurtainListener {
    final PlayerControl control;

    CurtainCallbackAdapter(PlayerControl playerControl) {
        this.control = playerControl;
    }

    @Override
    public void onItemSelected(Content item) {
        control.playerListener.onCurtainItemSelected(item);
    }

    @Override
    public void onClose() {}
}
