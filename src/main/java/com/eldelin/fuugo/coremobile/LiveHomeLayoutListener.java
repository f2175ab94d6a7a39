/*
 * One-shot layout listener for LiveHomeActivity. After the first global layout it unregisters
 * itself, measures an item for the 16:9 L3 section metric, and sets the currently playing logo's
 * width from that item's width and the logo's measured height.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.utils.Size;

/**
 * Once laid out, sets the width of the currently playing logo from the measured
 * 16:9 item size.
 */
final class LiveHomeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final LiveHomeActivity activity;
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void onGlobalLayout() {
        // Removed first so that later layout passes don't rerun the sizing; API 16 and above use
        // the removal method that isn't deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.currentlyPlayingLogo.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(this);
        } else {
            activity.currentlyPlayingLogo.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        Metric metric = MetricManager.getInstance().getMetric(activity, SectionLayout.MOLECULAR_16_TO_9_L3, null);
        Size size = MediaItemViewFactory.measureItem(activity, metric);
        int targetHeight = activity.currentlyPlayingLogo.getMeasuredHeight();
        // A height of 160 with an item width of 320 gives a factor of 2.0 and a width of 320. A
        // measured height of 0 gives an infinite factor, then NaN, and a width of 0.
        double scaleFactor = (double) size.width / (double) targetHeight;
        int targetWidth = (int) (targetHeight * scaleFactor);
        ViewGroup.LayoutParams layoutParams = activity.currentlyPlayingLogo.getLayoutParams();
        layoutParams.width = targetWidth;
    }
    LiveHomeLayoutListener(LiveHomeActivity activity) {
        this.activity = activity;
    }
}
