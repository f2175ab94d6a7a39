/*
 * Closes the detail popup when its OK button is clicked, by dismissing the DetailDialog's
 * underlying dialog.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
    final DetailDialog  dialog;

    OkClickListener(final DetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.getDialog().dismiss();
    }
}
