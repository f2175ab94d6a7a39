/*
 * Runs a tweet search for one query on a background thread and delivers each returned tweet,
 * wrapped as a TweetFeedItem, to the listener on the main thread. A TwitterException yields an
 * empty items vector instead of propagating. Only the query and the items reach the listener; the
 * success flag stays in the SearchResult.
 */
package com.eldelin.fuugo.twitter;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Vector;

import twitter4j.Query;
import twitter4j.TwitterException;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.ItemsListener;

final class SearchTask extends AsyncTask<SearchParams, Void, SearchResult>
{
	private final WeakReference<TwitterService> serviceRef;

	SearchTask(final TwitterService service)
	{
		serviceRef = new WeakReference<TwitterService>(service);
	}

	@Override
	protected SearchResult doInBackground(final SearchParams... input)
	{
		return searchTweets(input);
	}

	@Override
	protected void onPostExecute(final SearchResult result)
	{
		final TwitterService service = serviceRef.get();
		final ItemsListener callback = result.callback;
		final Vector<AccountInfo> items = result.items;
		final boolean success = result.success;
		final String query = result.query;
		final StringBuilder builder = new StringBuilder("onSearchComplete()");
		builder.append(" - ").append(query).append(", ").append(success);
		callback.onItemsLoaded(query, items);
	}

	private SearchResult searchTweets(final SearchParams... input)
	{
		// Only the first SearchParams is used; any further ones are ignored.
		final SearchParams params = input[0];
		SearchResult searchResult;
		try
		{
			final Query query = new Query(params.query);
			// Asks for up to 100 tweets in the single result page this method reads.
			query.setCount(100);
			// fully qualified: AsyncTask.Status would shadow an import here
			final List<twitter4j.Status> tweets = serviceRef.get().twitter.search(query).getTweets();
			final Vector<AccountInfo> items = new Vector<AccountInfo>();
			for (final twitter4j.Status status : tweets)
			{
				// Each item keeps a reference to this task as well as to its status.
				items.add(new TweetFeedItem(this, status));
			}
			searchResult = new SearchResult(params.callback, items, true, params.query);
		}
		catch (TwitterException e)
		{
			e.printStackTrace();
			searchResult = new SearchResult(params.callback, new Vector<AccountInfo>(), false, params.query);
		}
		return searchResult;
	}
}
