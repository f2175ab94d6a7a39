/*
 * System UI visibility listener for PlayerActivity2. Its callback takes no action, so visibility
 * changes do not alter the player.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class PlayerActivity2SystemUiListener implements View.OnSystemUiVisibilityChangeListener
{
    final PlayerActivity2 activity;

    PlayerActivity2SystemUiListener(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility)
    {
    }
}
