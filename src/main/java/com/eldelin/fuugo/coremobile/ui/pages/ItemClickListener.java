/*
 * Forwards a tapped row of the comments list to the fragment's item listener. The row position is
 * mapped to its content item through the fragment's adapter. Taps are dropped while no listener is
 * set.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
	final CommentsFragment fragment;

	ItemClickListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (fragment.listener != null) {
			fragment.listener.selectItem(fragment.adapter.getMediaItem(position));
		}
	}
}
