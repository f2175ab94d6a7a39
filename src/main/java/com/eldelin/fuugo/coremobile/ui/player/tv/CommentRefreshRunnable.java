/*
 * Advances a CommentView to its next comment when run, and holds the view only weakly so a queued
 * runnable does not keep it alive.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import java.lang.ref.WeakReference;

final class CommentRefreshRunnable implements Runnable {
	private final WeakReference<CommentView> viewRef;

	public CommentRefreshRunnable(CommentView view) {
		this.viewRef = new WeakReference<CommentView>(view);
	}

	@Override
	public final void run() {
		if (viewRef.get() != null)
			CommentView.showNextComment(viewRef.get(), this);
	}
}
