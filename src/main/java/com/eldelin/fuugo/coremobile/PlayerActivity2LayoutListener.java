/*
 * Fixes PlayerActivity2's player container at the size it first measures to. On the first global
 * layout the listener unregisters itself, then replaces the container's layout params with that
 * exact pixel width and height.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

final class PlayerActivity2LayoutListener implements ViewTreeObserver
        .OnGlobalLayoutListener
{
    final PlayerActivity2 activity;

    PlayerActivity2LayoutListener(PlayerActivity2 activity)
    {
        this.activity = activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void onGlobalLayout()
    {
        // removeOnGlobalLayoutListener exists only from API 16, so older releases must use
        // removeGlobalOnLayoutListener to unregister.
        if(Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.JELLY_BEAN)
        {
            activity.playerContainer.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
        else
        {
            activity.playerContainer.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }

        // The params are stored on the activity as well as applied, so other activity code can
        // read the measured size.
        activity.playerLayoutParams = new LinearLayout.LayoutParams(
                activity.playerContainer.getMeasuredWidth(),
                activity.playerContainer.getMeasuredHeight());
        activity.playerContainer.setLayoutParams(activity.playerLayoutParams);
    }
}
