package com.eldelin.fuugo.coremobile;

import android.view.View;

final class LauncherSectionFocusListener implements View.OnFocusChangeListener {
    final TvLauncherActivity activity;

    LauncherSectionFocusListener( TvLauncherActivity tvLauncherActivity) {
        this.activity = tvLauncherActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        // On focus gain the section selection is cleared and the promo hidden; 8 is View.GONE, so
        // it frees its space.
        if (z) {
            TvLauncherActivity.clearCurrentPage(this.activity);
            this.activity.sectionLayout.refreshSections();
            this.activity.promoView.setVisibility(8);
            TvLauncherActivity.clearButtonHighlights(this.activity);
        }
    }
}
