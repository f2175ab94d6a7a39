/*
 * Holds the callback that the quality listeners report to, and moves the pressed look between the
 * low and high buttons.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.player.api.Quality;

@Deprecated
public final class QualityButtons
{
    final MediaItemCallback callback;

    public QualityButtons( MediaItemCallback mediaItemCallback )
    {
        callback = mediaItemCallback;
    }

    /**
     * The listeners pass the low button as root and the high button as lowQuality. LOW gives root
     * the pressed shape and HIGH gives it to lowQuality. Any other quality leaves both backgrounds
     * unchanged.
     */
    public static void highlightQuality( View root, View lowQuality, Quality quality )
    {
        if(quality == Quality.LOW)
        {
            root.setBackgroundResource( DrawableRes.shape_button_iconized_pressed );
            lowQuality.setBackgroundResource( DrawableRes.selector_button_iconized );
        }
        else if(quality == Quality.HIGH)
        {
            root.setBackgroundResource( DrawableRes.selector_button_iconized );
            lowQuality.setBackgroundResource( DrawableRes.shape_button_iconized_pressed );
        }

    }
}
