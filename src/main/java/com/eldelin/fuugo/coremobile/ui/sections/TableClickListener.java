/*
 * Forwards every click to MediaItemSectionTable.navigateLeft for the table it holds; the clicked
 * view itself is ignored.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

final class TableClickListener implements View.OnClickListener {
	final MediaItemSectionTable table;
	TableClickListener(MediaItemSectionTable table) {
		this.table = table;
	}

	@Override
	public final void onClick(View v) {
		MediaItemSectionTable.navigateLeft(this.table);
	}
}
