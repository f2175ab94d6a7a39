package com.eldelin.fuugo.coremobile.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the top and bottom of the list's focus view to its geometry listener after each layout.
 */
final class FocusPointLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final FixedFocusPointListView list;
	final View focusView;

	FocusPointLayoutListener(FixedFocusPointListView list, View focusView) {
		this.list = list;
		this.focusView = focusView;
	}

	@Override
	public final void onGlobalLayout() {
		// Fires on every layout pass, even when the focus view did not move. Top and bottom are
		// relative to its parent.
		if (list.focusAreaGeometryListener != null) {
			list.focusAreaGeometryListener.onSizeChanged(focusView.getTop(), focusView.getBottom());
		}
	}
}
