/*
 * Click listener that advances its table one step to the right on each click.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

final class TableClickListener2 implements View.OnClickListener {
    final MediaItemSectionTable table;

    TableClickListener2(MediaItemSectionTable table) {
        this.table = table;
    }

    @Override
    public final void onClick(View v) {
        MediaItemSectionTable.navigateRight(table);
    }
}
