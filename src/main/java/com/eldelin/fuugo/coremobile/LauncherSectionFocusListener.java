package com.eldelin.fuugo.coremobile;

import android.view.View;

final class LauncherSectionFocusListener implements View.OnFocusChangeListener {
    final TvLauncherActivity activity;

    LauncherSectionFocusListener( TvLauncherActivity tvLauncherActivity) {
        this.activity = tvLauncherActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // On focus gain the section selection is cleared and the promo hidden with GONE, so it
        // frees its space.
        if (hasFocus) {
            TvLauncherActivity.clearCurrentPage(this.activity);
            this.activity.sectionLayout.refreshSections();
            this.activity.promoView.setVisibility(View.GONE);
            TvLauncherActivity.clearButtonHighlights(this.activity);
        }
    }
}
