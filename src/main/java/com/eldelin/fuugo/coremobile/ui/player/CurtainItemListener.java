/*
 * Routes curtain events to the player control's listener. Item selections become media-item
 * selections, and closing the curtain reports the source stored in the builder params as a social
 * provider selection.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainListener;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterBuilderParams;
import com.eldelin.fuugo.model.Content;

final class CurtainItemListener implements CurtainListener {
    final TwitterBuilderParams params;
    final PlayerControl control;

    CurtainItemListener(PlayerControl playerControl, TwitterBuilderParams params) {
        this.control = playerControl;
        this.params = params;
    }

    @Override
    public void onItemSelected(Content s) {
        new StringBuilder().append("onMediaItemSelected() - ").append(s);
        control.playerListener.onMediaItemSelected(s);
    }

    @Override
    public void onClose() {
        // Closing is treated as a choice of the provider held in params.source.
        new StringBuilder().append("onAuthorizationRequired() - ").append(params.source);
        control.playerListener.onSocialProviderSelected(params.source);
    }
}
