/*
 * Holds a finished search for SearchTask: the listener, the tweets as AccountInfo items, a success
 * flag, and the query returned to the listener with the items.
 */
package com.eldelin.fuugo.twitter;

import java.util.Vector;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.ItemsListener;

final class SearchResult
{
	final ItemsListener          callback;
	final Vector<AccountInfo>    items;
	final boolean                success;
	final String                 query;

	SearchResult(ItemsListener callback, Vector<AccountInfo> items, boolean success, String query)
	{
		this.callback = callback;
		this.items = items;
		this.success = success;
		this.query = query;
	}
}
