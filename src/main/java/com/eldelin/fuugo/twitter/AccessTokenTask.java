/*
 * Exchanges a request token and an optional verifier for an OAuth access token on a background
 * thread. It then stores the token and secret in the service's preferences and reports success to
 * the callback. The service is held weakly, so if it has been collected the result is dropped
 * without calling back. params is set in doInBackground and read in onPostExecute, which AsyncTask
 * always runs afterwards on the main thread.
 */
package com.eldelin.fuugo.twitter;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

import com.eldelin.fuugo.b.providers.SessionCallback;

final class AccessTokenTask extends AsyncTask<AccessTokenParams, Void, AccessToken>
{
	private AccessTokenParams params;
	private final WeakReference<TwitterService> serviceRef;

	private AccessToken requestAccessToken(final AccessTokenParams... params)
	{
		this.params = params[0];
		// The payload must be a RequestToken, as TwitterAuthRequest supplies; any other type
		// throws ClassCastException here, before the try.
		final RequestToken token = (RequestToken) this.params.request.getPayload();
		AccessToken accessToken = null;
		try
		{
			if (this.params.verifier.equals(""))
			{
				// no verifier given
				accessToken = serviceRef.get().twitter.getOAuthAccessToken(token);
			}
			else
			{
				accessToken = serviceRef.get().twitter.getOAuthAccessToken(token, this.params.verifier);
			}
		}
		catch (final Exception e)
		{
			// Any failure leaves accessToken null, which onPostExecute reports to the callback as
			// false.
			e.printStackTrace();
		}
		return accessToken;
	}

	AccessTokenTask(final TwitterService service)
	{
		serviceRef = new WeakReference<TwitterService>(service);
	}

	@Override
	protected AccessToken doInBackground(final AccessTokenParams[] input)
	{
		return requestAccessToken(input);
	}

	@Override
	protected void onPostExecute(final AccessToken accessToken)
	{
		if (serviceRef.get() != null)
		{
			final TwitterService service = serviceRef.get();
			final SessionCallback callback = this.params.callback;
			final StringBuilder builder = new StringBuilder("onAccessTokenAcquired()");
			builder.append(" - ").append(accessToken);
			boolean success = false;

			if (accessToken != null)
			{
				success = true;
				final SharedPreferences.Editor ed = service.preferences.edit();
				ed.putString("key_access_token", accessToken.getToken());
				ed.putString("key_access_secret", accessToken.getTokenSecret());
				// TwitterService.configure() and isAvailable() read these two keys.
				ed.commit();
			}

			if (callback != null)
			{
				callback.onResult(success);
			}
		}
	}
}
