/*
 * On a click, runs prepareSearch on the owning TwitterView and then searches for the current text
 * of its search input.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.View;

final class TwitterViewClickListener implements View.OnClickListener {

	final TwitterView view;

	TwitterViewClickListener(TwitterView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		TwitterView.prepareSearch(this.view);
		TwitterView.search(this.view, this.view.searchInput.getText().toString());
	}
}
