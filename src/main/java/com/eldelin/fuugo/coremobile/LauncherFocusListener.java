package com.eldelin.fuugo.coremobile;

import android.view.View;

import com.eldelin.fuugo.base.Page;

final class LauncherFocusListener implements View.OnFocusChangeListener {
    final TvLauncherActivity activity;
    final Page item;

    LauncherFocusListener( TvLauncherActivity tvLauncherActivity, Page page) {
        this.activity = tvLauncherActivity;
        this.item = page;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Only focus gain acts, and clearButtonHighlights runs before the page is applied for this
        // view id.
        if (hasFocus) {
            TvLauncherActivity.clearButtonHighlights(this.activity);
            TvLauncherActivity.requestContentChange(this.activity, this.item, view.getId());
        }
    }
}
