/*
 * Toggles the error dialog's details text when the details button is clicked. The optional top
 * spacer always takes the opposite visibility to the details. Opening the details hides the
 * spacer, and closing them shows it again. ErrorDialog creates one of these per view, passing the
 * views it looked up in its layout.
 */
package com.eldelin.fuugo.core.ui.dialogs;

import android.view.View;
import android.widget.TextView;

final class DetailsToggleListener implements View.OnClickListener {

    final ErrorDialog dialog;
    final TextView details;
    final View topSpacer;

    DetailsToggleListener(ErrorDialog dialog, TextView details, View topSpacer) {
        this.dialog = dialog;
        this.details = details;
        this.topSpacer = topSpacer;
    }

    @Override
    public final void onClick(View view) {
        // The top spacer is shown only while the details are hidden.
        if (this.details.isShown()) {
            this.details.setVisibility(View.GONE);
            // topSpacer comes from findViewById and may be null when the layout has no spacer
            // view, so the details still toggle without it.
            if (this.topSpacer != null) {
                this.topSpacer.setVisibility(View.VISIBLE);
            }
        } else {
            this.details.setVisibility(View.VISIBLE);
            if (this.topSpacer != null) {
                this.topSpacer.setVisibility(View.GONE);
            }
        }
    }

}
