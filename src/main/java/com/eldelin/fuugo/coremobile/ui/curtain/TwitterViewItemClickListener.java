/*
 * Forwards a tapped row to the view's curtain listener as the adapter's media item at that
 * position; while no listener is set, taps are dropped.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;
import android.widget.AdapterView;

final class TwitterViewItemClickListener implements AdapterView.OnItemClickListener {

	final TwitterView view;

	TwitterViewItemClickListener(TwitterView view) {
		this.view = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (this.view.curtainListener != null) {
			this.view.curtainListener.onItemSelected(this.view.feedAdapter.getMediaItem(position));
		}
	}
}
