/*
 * Groups references to one list row's root view, three text views and a progress bar.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ItemViewHolder {
    View root;
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
    ProgressBar progressBar;
}
