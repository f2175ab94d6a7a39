/*
 * Shows the player controls of LiveHomeActivity, animated, when the system UI becomes visible.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class LiveHomeUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener{
    final LiveHomeActivity activity;
    @Override
    public final void onSystemUiVisibilityChange(final int i) {
        // An equality test, not a bit test: only a value of exactly one flag matches, and
        // SYSTEM_UI_FLAG_VISIBLE is 0, so the controls show only when no flags are set.
        if(i == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
        {
            // navigation hidden: nothing to do
        }
        else if(i == View.SYSTEM_UI_FLAG_VISIBLE)
        {
            activity.playerFragment.showControlsAnimated();
        }
    }
    LiveHomeUiVisibilityListener(LiveHomeActivity activity) {
        this.activity = activity;
    }
}
