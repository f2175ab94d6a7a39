/*
 * When an EPG animation ends, refreshes the view for its current page in a fixed order: time
 * label, items and margins, then the marker, and last the scroll position.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.View;
import android.view.animation.Animation;

public final class EpgAnimationListener implements Animation.AnimationListener {

    final HorizontalEpgView epgView;

    public EpgAnimationListener(final HorizontalEpgView epgView) {
        this.epgView = epgView;
    }

    @Override
    public final void onAnimationStart(final Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        epgView.updateTimeLabel();
        epgView.updateItems(epgView.currentPage);
        epgView.updateMargins(epgView.currentPage);

        final EpgPage currentPage = epgView.getActivePage();
        // The marker is shown and moved only when the current page is the same object as the
        // active page, since this compares references, not equals.
        if (epgView.currentPage != currentPage) {
            epgView.marker.setVisibility(View.GONE);
        } else {
            epgView.marker.setVisibility(View.VISIBLE);
            epgView.relocateMarker();
        }
        epgView.resetScrollPosition();
    }
}
