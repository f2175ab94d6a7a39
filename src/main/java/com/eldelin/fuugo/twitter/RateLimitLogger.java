/*
 * Receives rate-limit events from the twitter client TwitterService registers it on, and formats
 * the remaining and total calls with the seconds until reset, for example "onRateLimitStatus() -
 * 14/15 (resets in 600s)". Reaching the limit triggers no action.
 */
package com.eldelin.fuugo.twitter;

import twitter4j.RateLimitStatus;
import twitter4j.RateLimitStatusEvent;
import twitter4j.RateLimitStatusListener;

final class RateLimitLogger implements RateLimitStatusListener
{
	final TwitterService service;

	RateLimitLogger(final TwitterService service)
	{
		this.service = service;
	}

	@Override
	public void onRateLimitStatus(final RateLimitStatusEvent event)
	{
		final RateLimitStatus status = event.getRateLimitStatus();
		final StringBuilder builder = new StringBuilder("onRateLimitStatus()");
		builder.append(" - ").append(status.getRemaining()).append("/").append(status.getLimit());
		builder.append(" (resets in ").append(status.getSecondsUntilReset()).append("s)");
	}

	@Override
	public void onRateLimitReached(final RateLimitStatusEvent rateLimitStatusEvent)
	{
	}
}
