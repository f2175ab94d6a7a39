/*
 * Flips the controller's paused state on each click, then passes the paused field, read after
 * setPaused has run, to the listener as the fullscreen setting.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.view.View;

final class ControlsToggleListener implements View.OnClickListener
{

    final PlayerController controller;

    ControlsToggleListener(PlayerController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        controller.setPaused(!controller.paused);
        controller.listener.setFullscreen(controller.paused);
    }
}
