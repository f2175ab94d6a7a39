/*
 * Carries a search query and the listener that SearchTask reports its results to.
 */
package com.eldelin.fuugo.twitter;

import com.eldelin.fuugo.b.providers.ItemsListener;

final class SearchParams
{
	final ItemsListener callback;
	final String        query;

	SearchParams(ItemsListener callback, String query)
	{
		this.callback = callback;
		this.query = query;
	}
}
