/*
 * Caches the title, image and root views of a program row that LiveEpgAdapter recycles.
 */
package com.eldelin.fuugo.coremobile.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class MediaHolder {
    TextView primaryText;
    ImageView image;
    View root;
}
