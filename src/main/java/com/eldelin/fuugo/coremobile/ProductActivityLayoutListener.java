/*
 * Sizes ProductActivity's poster once its height is known. On the first global layout the listener
 * unregisters itself and sets a width for a 2:3 poster at the measured height. It then loads the
 * poster and marks it ready.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.eldelin.fuugo.core.ui.metric.MetricFactory;

final class ProductActivityLayoutListener implements ViewTreeObserver
        .OnGlobalLayoutListener
{
    final ProductActivity activity;

    ProductActivityLayoutListener(ProductActivity activity)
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
            activity.posterView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        }
        else
        {
            activity.posterView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(this);
        }

        int height = activity.posterView.getMeasuredHeight();
        // width for a 2:3 poster of the measured height
        int width = MetricFactory.scale(2, 3, height);

        // LinearLayout params are used, so the poster view's parent is expected to be a
        // LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        activity.posterView.setLayoutParams(params);
        activity.loadPoster();
        ProductActivity.markPosterReady(activity);
    }
}
