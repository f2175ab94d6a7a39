/*
 * Presents one tweet through AccountInfo, reading each value from the wrapped status on every
 * call: getId2 returns the tweet text, and the other getters return the author's screen name,
 * profile image URL and numeric id.
 */
package com.eldelin.fuugo.twitter;

import twitter4j.Status;

import com.eldelin.fuugo.b.providers.AccountInfo;

final class TweetFeedItem implements AccountInfo
{
	final SearchTask task;
	final Status     status;

	TweetFeedItem(SearchTask task, Status status)
	{
		this.task = task;
		this.status = status;
	}

	@Override
	public String toString()
	{
		return "Feed@id=" + status.getUser().getId();
	}

	@Override
	public String getId2()
	{
		return status.getText();
	}

	@Override
	public String getName()
	{
		return status.getUser().getScreenName();
	}

	@Override
	public String getToken()
	{
		return status.getUser().getProfileImageURL();
	}

	@Override
	public long getExpiry()
	{
		return status.getUser().getId();
	}
}
