/*
 * One built table row together with the view holders of the media items placed in it.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.widget.TableRow;

import java.util.Vector;

public final class MediaItemRow {
    public final TableRow row;
    public final Vector<MediaItemViewHolder> items = new Vector();

    MediaItemRow(TableRow row) {
        this.row = row;
    }
}
