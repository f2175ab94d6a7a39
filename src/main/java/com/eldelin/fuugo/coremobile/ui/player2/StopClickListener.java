/*
 * Click handler that forwards each click as stop() to the controller's listener and changes no
 * state of its own.
 */
package com.eldelin.fuugo.coremobile.ui.player2;

import android.view.View;

final class StopClickListener implements View.OnClickListener
{

    final PlayerController controller;

    StopClickListener(PlayerController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v)
    {
        controller.listener.stop();
    }
}
