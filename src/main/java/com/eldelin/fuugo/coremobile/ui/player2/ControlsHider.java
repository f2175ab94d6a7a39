package com.eldelin.fuugo.coremobile.ui.player2;

final class ControlsHider implements Runnable {
    final PlayerFragment fragment;

    ControlsHider(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // While the controls keep being touched, this checks again every 6 seconds and hides them
        // only once touching has stopped.
        if (!fragment.playerController.isUserInteracting()) {
            // Controls were not touched recently, hide them
            fragment.setControlsVisible(false);
        }
        else {
            // Controls were touched recently, check again later
            fragment.handler.postDelayed(this, 6000L);
        }
    }

}
