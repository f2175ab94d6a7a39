package com.eldelin.fuugo.coremobile.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Holder for an item or row in UI List
 */
public class ItemHolder {
    /**
     * Fields are package-private so adapters in this package fill them directly; any may be null
     * if the layout lacks the view.
     */
    TextView primaryText; //main
    TextView secondaryText;
    TextView tertiaryText;
    ImageView image;
    View root;
    ProgressBar progress;
    ImageView typeHint;
    ImageView boxBackground;

    /**
     * Protected so only subclasses and this package create holders.
     */
    protected ItemHolder() {
    }
}
