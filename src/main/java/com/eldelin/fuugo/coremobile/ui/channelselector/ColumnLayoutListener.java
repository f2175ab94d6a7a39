/*
 * Resizes a column header's image once the header has been laid out. The listener is registered on
 * the title view's tree observer and removes itself on its first callback, so it runs only once.
 * It then sets the image height to the title's measured height and the width to a value
 * MetricFactory.scale derives from the initial size and that height.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eldelin.fuugo.core.ui.metric.MetricFactory;

final class ColumnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EpgPage page;
    final View titleView;
    final int initialWidth;
    final int initialHeight;
    final View imageView;

    ColumnLayoutListener(EpgPage page1, View textView1, int width, int height, View imageView1) {
        this.page = page1;
        this.titleView = textView1;
        this.initialWidth = width;
        this.initialHeight = height;
        this.imageView = imageView1;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final void onGlobalLayout() {
        // removeOnGlobalLayoutListener exists only from API 16, so earlier releases need the older
        // method.
        if(Build.VERSION.SDK_INT >= 16) {
            this.titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            this.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }

        int titleHeight = this.titleView.getMeasuredHeight();
        int newWidth = MetricFactory.scale(this.initialWidth, this.initialHeight, titleHeight);
        this.imageView.getLayoutParams().width = newWidth;
        this.imageView.getLayoutParams().height = titleHeight;
    }
}
