/*
 * On submit, hides the soft keyboard and starts a search in the comments fragment with the text
 * currently typed in its search field.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.view.View;

final class SubmitClickListener implements View.OnClickListener {
	final CommentsFragment fragment;

	SubmitClickListener(CommentsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(View v) {
		fragment.hideKeyboard();
		CommentsFragment.startSearch(fragment, fragment.searchInput.getText().toString());
	}
}
