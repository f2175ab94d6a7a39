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
        // Once the page animation ends, the displayed page is applied and bound.
        epgView.endPageTransition();
        epgView.applyPage(epgView.displayedPage);
        epgView.bindPage(epgView.displayedPage);

        final EpgPage currentPage = epgView.getCurrentPage();
        // Reference comparison: the marker is shown and updated only when the displayed page is
        // the current one.
        if (epgView.displayedPage != currentPage) {
            epgView.currentPageMarker.setVisibility(View.GONE);
        } else {
            epgView.currentPageMarker.setVisibility(View.VISIBLE);
            epgView.updateCurrentPageMarker();
        }
        epgView.updatePageControls();
    }
}
