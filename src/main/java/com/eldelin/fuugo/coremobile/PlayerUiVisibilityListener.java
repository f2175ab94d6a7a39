/*
 * Shows PlayerActivity's player controls, animated, when the system UI becomes visible.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class PlayerUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{
    final PlayerActivity activity;
    @Override
    public final void onSystemUiVisibilityChange(final int i) {
        // An equality test, not a bit test: SYSTEM_UI_FLAG_VISIBLE is 0, so the controls show only
        // when no flags are set.
        if(i == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        {
            // navigation hidden: nothing to do
        }
        else if(i == View.SYSTEM_UI_FLAG_VISIBLE)
        {
            activity.playerFragment.showControlsAnimated();
        }
    }
    PlayerUiVisibilityListener(PlayerActivity activity) {
        this.activity = activity;
    }
}
