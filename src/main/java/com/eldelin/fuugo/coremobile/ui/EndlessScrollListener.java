/*
 * Calls loadMore once each time the list's last item becomes visible, then waits until that item
 * scrolls out of view before it can fire again. The caller must set loading back to false after
 * each load, or no further calls happen.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.widget.AbsListView;

/**
 * Helper class for endless scrolling
 * 
 * @see LoadMoreCallback
 */
@Deprecated
public final class EndlessScrollListener implements AbsListView.OnScrollListener
{
	private AbsListView listView;

	private boolean pending;
	private LoadMoreCallback listener;

	public boolean enabled;
	public boolean loading;

	public EndlessScrollListener(AbsListView listView, LoadMoreCallback listener)
	{
		loading = false;
		this.listView = listView;
		pending = false;
		enabled = true;
		this.listener = listener;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		/* Do nothing */
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		if (totalItemCount > 0)
		{
			// With 20 items, a last visible position of 19 triggers this branch. pending is set
			// even when enabled or loading blocks the call, so a blocked load needs a scroll away
			// and back.
			if (listView.getLastVisiblePosition() + 1 == totalItemCount && pending == false)
			{
				pending = true;
				if (enabled && !loading)
				{
					loading = true;
					listener.loadMore();
				}
			}
			else if (listView.getLastVisiblePosition() + 1 != totalItemCount)
			{
				pending = false;
			}
		}
	}
}
