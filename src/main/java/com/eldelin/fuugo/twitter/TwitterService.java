/*
 * Provides Twitter as a SocialProvider by building a twitter4j client from the app's consumer
 * credentials plus any access token saved in private preferences. Each network operation runs as
 * an AsyncTask. Login takes two steps: setCallback fetches a request token and hands back an Item
 * carrying the authorization URL, then login exchanges that Item and the user's code for an access
 * token, which is saved to preferences. loadItems runs searches.
 */
package com.eldelin.fuugo.twitter;

import android.content.Context;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;
import twitter4j.media.Version;

import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.ItemsListener;
import com.eldelin.fuugo.b.providers.SessionCallback;
import com.eldelin.fuugo.b.providers.SocialProvider;

public final class TwitterService implements SocialProvider
{
	private final String        consumerKey;
	private final String        consumerSecret;
	SharedPreferences preferences;
	Twitter twitter;

	public TwitterService(final Context context)
	{
		consumerKey = context.getString(AppResources.twitter_app_id);
		consumerSecret = context.getString(AppResources.twitter_app_secret);
		// configure() replaces this singleton two lines later.
		twitter = TwitterFactory.getSingleton();
		// preferences must be set before configure(), which reads the stored access token through
		// isAvailable().
		preferences = context.getSharedPreferences("Twitter4j", Context.MODE_PRIVATE);
		configure();
		twitter.addRateLimitStatusListener(new RateLimitLogger(this));
	}

	@Override
	public void initialize(final Context context)
	{
	}

	@Override
	public String toString()
	{
		return "Twitter4j@Version=" + Version.getVersion();
	}

	@Override
	public String getDisplayName()
	{
		return "Twitter";
	}

	@Override
	public String getKey()
	{
		return "twitter4j";
	}

	@Override
	public int getType()
	{
		return 1;
	}

	final void configure()
	{
		ConfigurationBuilder builder = new ConfigurationBuilder().setDebugEnabled(true).setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret);
		// Without a stored token, the client carries only the consumer key and secret.
		if (isAvailable())
		{
			builder = builder
					.setOAuthAccessToken(preferences.getString("key_access_token", ""))
					.setOAuthAccessTokenSecret(preferences.getString("key_access_secret", ""));
		}
		final TwitterFactory factory = new TwitterFactory(builder.build());
		twitter = factory.getInstance();
	}

	@Override
	public void setCallback(SessionCallback callback)
	{
		new RequestTokenTask(this).execute(callback);
	}

	@Override
	public void login(Item request, String code, SessionCallback callback)
	{
		// code becomes the verifier; an empty string requests the access token without one.
		new AccessTokenTask(this).execute(new AccessTokenParams(request, callback, code));
	}

	@Override
	public boolean isAvailable()
	{
		final String accessToken = preferences.getString("key_access_token", "");
		// A token saved by AccessTokenTask makes this true; only the token key is checked.
		return !accessToken.equals("");
	}

	@Override
	public void loadItems(final ItemsListener callback, final String query)
	{
		new SearchTask(this).execute(new SearchParams(callback, query));
	}
}
