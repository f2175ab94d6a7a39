package com.eldelin.fuugo.coremobile.transform;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages shrink toward minScale and fade toward minAlpha as they move away from the centre.
 */
public final class DepthPageTransformer implements ViewPager.PageTransformer {
    private static float minScale = .85f;

    private static float minAlpha = 0.5f;

    @SuppressLint("NewApi")
    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        if (position < -1) {                 // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 1) {        // [-1,1]
            // The scale is floored at minScale. For example, position 0.3 gives max(0.85, 0.7) =
            // 0.85.
            float scaleFactor = Math.max(minScale, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                // The shift points toward the centre, partly offsetting the gap that scaling
                // leaves. Its sign follows the side the page is on.
                view.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                view.setTranslationX(-horzMargin + vertMargin / 2);
            }

            // Scale the page down (between minScale and 1)
            view.setScaleX(scaleFactor);
            // Alpha maps scale [minScale, 1] linearly onto [minAlpha, 1]. For example, scale 0.85
            // gives alpha 0.5 and scale 1 gives alpha 1.
            view.setScaleY(scaleFactor);
            // Fade the page relative to its size.
            view.setAlpha(minAlpha + ((scaleFactor - minScale) / (1 - minScale)) * (1 - minAlpha));

        } else {                              // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
