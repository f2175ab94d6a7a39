/*
 * Receives loaded account results and shows them in the comments fragment's list. Each account is
 * converted to a content item, and the loading wheel is hidden once the list is filled.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.view.View;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.ItemsListener;
import com.eldelin.fuugo.coremobile.ui.curtain.TwitterView;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class ResultCallback implements ItemsListener {
	final CommentsFragment fragment;

	ResultCallback(CommentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemsLoaded(String keyword, Vector<AccountInfo> items) {
		// Results for any keyword other than the fragment's current one are ignored, so a late
		// answer to an earlier search cannot replace newer results.
		if (keyword.equals(fragment.keyword)) {
			fragment.feedList.setEmptyView(fragment.emptyView);
			
			Vector<Content> contentList = new Vector<Content>();
			for (AccountInfo item : items) {
				contentList.add(TwitterView.toMediaItem(item));
			}
			
			fragment.progressWheel.setVisibility(View.GONE);
			fragment.adapter.setItems(contentList);
		}
	}
}
