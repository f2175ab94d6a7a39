/*
 * Click listener for one launcher page button. It always highlights its own button first. A page
 * whose order is 0 then changes the launcher content in place, keyed by the clicked view's id, and
 * any other order opens the page through the tracking opener.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.widget.Button;

import com.eldelin.fuugo.base.Page;

final class LauncherButtonClickListener implements View.OnClickListener {
    final TvLauncherActivity activity;
    final Button button;
    final Page item;

    LauncherButtonClickListener(TvLauncherActivity tvLauncherActivity, Button button, Page page) {
        this.activity = tvLauncherActivity;
        this.button = button;
        this.item = page;
    }

    @Override
    public final void onClick(View view) {
        TvLauncherActivity.highlightFocusedButton(this.activity, this.button);
        if (this.item.order == 0) {
            TvLauncherActivity.requestContentChange(this.activity, this.item, view.getId());
        } else {
            PlayerConfigs.openPageAndTrack(this.activity, this.item);
        }
    }
}
