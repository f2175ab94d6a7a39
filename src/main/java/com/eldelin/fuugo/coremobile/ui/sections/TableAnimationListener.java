/*
 * Animation listener that rebuilds a media table with new items once the running animation ends.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.animation.Animation;

import java.util.Vector;

final class TableAnimationListener implements Animation.AnimationListener {
    final MediaItemSectionTable table;
    final Vector items;

    TableAnimationListener(MediaItemSectionTable table, Vector vector) {
        this.table = table;
        this.items = vector;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The table is cleared first so the new content does not stack on the old rows.
        table.clearTable();
        // A list with a single empty item shows the table's empty view instead of cells.
        if (MediaItemSectionTable.hasSingleEmptyItem(this.items)) {
            table.setEmptyView(table.cellConfig);
        } else {
            table.populateTable(this.items);
        }
        // Cells are loaded for the items in both cases, after the table is rebuilt.
        table.loadCells(this.items);
    }
}
