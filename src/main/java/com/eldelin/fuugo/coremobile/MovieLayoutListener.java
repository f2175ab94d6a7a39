/*
 * One-shot layout listener for MovieActivity. After the first layout it unregisters itself. It
 * then gives the poster view new LinearLayout params with its measured height and a width computed
 * by MetricFactory.scale from 2, 3 and that height.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import com.eldelin.fuugo.core.ui.metric.MetricFactory;

final class MovieLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MovieActivity activity;
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void onGlobalLayout() {
        // Removed before resizing, because setting new layout params requests another layout that
        // would otherwise call this listener again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.posterView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        } else {
            activity.posterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        int height = activity.posterView.getMeasuredHeight();
        int width = MetricFactory.scale(2, 3, height);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        activity.posterView.setLayoutParams(layoutParams);
    }
    MovieLayoutListener(MovieActivity activity) {
        this.activity = activity;
    }
}
