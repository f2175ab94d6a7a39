/*
 * Fetches an OAuth request token on a background thread and gives it to the callback wrapped in a
 * TwitterAuthRequest, or false with null on failure. A request that gets no response reconfigures
 * the service's client and retries recursively, and triesLeft counts attempts across that
 * recursion.
 */
package com.eldelin.fuugo.twitter;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import twitter4j.TwitterException;
import twitter4j.auth.RequestToken;

import com.eldelin.fuugo.b.providers.SessionCallback;

final class RequestTokenTask extends AsyncTask<SessionCallback, Void, RequestToken>
{
	private SessionCallback callback  = null;
	/**
	 * Starts at 1 and rises by one per retry up to 5, so at most five attempts run in all: the
	 * first plus four retries.
	 */
	private int             triesLeft = 1;

	private RequestToken fetchRequestToken()
	{
		RequestToken accessToken = null;
		try
		{
			accessToken = serviceRef.get().twitter.getOAuthRequestToken();
		}
		catch (final TwitterException e)
		{
			final int statusCode = e.getStatusCode();
			// 401 (unauthorised) fails silently
			if (statusCode != 401)
			{
				if (statusCode == -1)
				{
					// no response: reconfigure and try again, a limited number of times
					if (triesLeft < 5)
					{
						triesLeft = triesLeft + 1;
						// configure() replaces the service's twitter instance, so the retry uses a
						// newly built client.
						serviceRef.get().configure();

						return fetchRequestToken();
					}
					return null;
				}

				e.printStackTrace();
			}
		}
		return accessToken;
	}

	@Override
	protected RequestToken doInBackground(final SessionCallback[] input)
	{
		this.callback = input[0];
		return fetchRequestToken();
	}

	@Override
	protected void onPostExecute(final RequestToken requestToken)
	{
		// If the service was collected, the callback is never invoked.
		if (serviceRef.get() != null)
		{
			final SessionCallback callback = this.callback;

			final StringBuilder builder = new StringBuilder("onRequestTokenAcquired()");
			builder.append(" - ").append(requestToken);

			if (requestToken != null)
			{
				callback.onResultWithItem(true, new TwitterAuthRequest(requestToken));
			}
			else
			{
				callback.onResultWithItem(false, null);
			}
		}
	}

	private final WeakReference<TwitterService> serviceRef;

	RequestTokenTask(final TwitterService service)
	{
		serviceRef = new WeakReference<TwitterService>(service);
	}
}
