/*
 * Takes search results for a TwitterView, converts each account with TwitterView.toMediaItem,
 * hides the progress wheel and hands the list to the feed adapter.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.ItemsListener;

import java.util.Vector;

final class TwitterViewSearchListener implements ItemsListener {

	final TwitterView view;

	TwitterViewSearchListener(TwitterView view) {
		this.view = view;
	}

	@Override
	public final void onItemsLoaded(String keyword, Vector<AccountInfo> items) {
		// Results for an outdated keyword are ignored.
		if (keyword.equals(this.view.keyword)) {
			// The empty view is attached only once results arrive, so an empty result shows the
			// empty message instead of a blank list.
			this.view.feedList.setEmptyView(this.view.emptyView);
			Vector mediaItems = new Vector();
			for (AccountInfo item : items) {
				new StringBuilder("... ").append(item.getName()).append(", ").append(item.getId2());
				mediaItems.add(TwitterView.toMediaItem(item));
			}
			this.view.progressWheel.setVisibility(View.GONE);
			this.view.feedAdapter.setItems(mediaItems);
		}
	}
}
