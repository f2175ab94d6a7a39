/*
 * Delivers loaded comments to a CommentView. A result is used only if its query text still equals
 * the view's current text, so a late result for an older text is dropped.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.ItemsListener;
import com.eldelin.fuugo.coremobile.StringIds;

import java.util.Vector;

public final class CommentLoadListener implements ItemsListener {
	final CommentView view;
	
	public CommentLoadListener(CommentView view) {
		this.view = view;
	}
	
	@Override
	public final void onItemsLoaded(String forText, Vector<AccountInfo> comments) {
		
		if (forText.equals(this.view.text) == true) {
			Vector<AccountInfo> validComments = new Vector<AccountInfo>();
			for (Object comment : comments) {
			}
			view.comments = comments;
			
			// When there are comments, the first one is shown at once; otherwise the title shows a
			// no-content message. Rotation starts in both cases.
			if (view.comments.size() > 0)
				view.showComment2(view.comments.firstElement());
			else
				view.titleView.setText(view.getContext().getString(StringIds.info_nocontent));

			view.startRotation();
		}
	}
}
