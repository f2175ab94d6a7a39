package com.eldelin.fuugo.coremobile.ui;

/**
 * This callback can be used when implementing an endless scrolling listener
 * 
 * @see EndlessScrollListener
 */
@Deprecated
public interface LoadMoreCallback
{
	/**
	 * Callback for when we need more content
	 */
	void loadMore();
}
