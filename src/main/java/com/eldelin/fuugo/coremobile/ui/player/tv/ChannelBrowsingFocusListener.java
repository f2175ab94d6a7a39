/*
 * Switches the row background of the browsing view's live content adapter between two indexes,
 * fixed at construction, as the watched view gains or loses focus.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;

final class ChannelBrowsingFocusListener implements View.OnFocusChangeListener {
	final ChannelBrowsingView browsingView;
	final int focusIndex, blurIndex;
	
	ChannelBrowsingFocusListener(ChannelBrowsingView browsingView, int focusIndex, int blurIndex) {
		this.browsingView = browsingView;
		this.focusIndex = focusIndex;
		this.blurIndex = blurIndex;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		
		if (hasFocus) {
			browsingView.liveContentAdapter.setItemBackground(focusIndex);
			// Notifying the adapter makes the list rebind its rows, so the new background shows at
			// once.
			browsingView.liveContentAdapter.notifyDataSetChanged();
		} else {
			browsingView.liveContentAdapter.setItemBackground(blurIndex);
			browsingView.liveContentAdapter.notifyDataSetChanged();
		}
	}
}
