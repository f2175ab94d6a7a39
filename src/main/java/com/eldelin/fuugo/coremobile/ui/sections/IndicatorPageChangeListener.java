/*
 * Page-change listener that highlights the page indicator matching the selected pager page, so the
 * indicator row follows swipes.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class IndicatorPageChangeListener implements ViewPager.OnPageChangeListener {
    final ViewPagerSectionLayout layout;

    IndicatorPageChangeListener(ViewPagerSectionLayout viewPagerSectionLayout) {
        this.layout = viewPagerSectionLayout;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // With infinite looping the pager position runs past the real page count, so it is reduced
        // to a real page index first; e.g. 3 pages, position 7 wraps to 1 and the second indicator
        // is marked.
        if (layout.infiniteLooping) {
            position = layout.adapter.wrapPosition(position);
        }
        // Each indicator's list index is compared with the position, so exactly one indicator gets
        // the marked shape when the position is in range and all others are reset.
        for (View indicator : layout.indicators) {
            if (layout.indicators.indexOf(indicator) == position) {
                indicator.setBackgroundResource(DrawableRes.shape_indicator_marked);
            } else {
                indicator.setBackgroundResource(DrawableRes.shape_indicator_unmarked);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
