package com.eldelin.fuugo.coremobile;

import android.view.View;

/**
 * Any click calls openMiniEpg; the view itself is not inspected.
 */
final class ActionViewClickListener implements View.OnClickListener {
    final BaseActivity activity;

    ActionViewClickListener( BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        BaseActivity.openMiniEpg(this.activity);
    }
}
