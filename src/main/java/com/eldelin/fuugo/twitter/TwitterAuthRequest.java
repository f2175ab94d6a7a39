/*
 * Wraps a request token as an Item whose title is the authorization URL and whose payload
 * AccessTokenTask casts back.
 */
package com.eldelin.fuugo.twitter;

import twitter4j.auth.RequestToken;

import com.eldelin.fuugo.b.providers.Item;

final class TwitterAuthRequest implements Item
{
	final RequestToken token;

	TwitterAuthRequest(RequestToken token)
	{
		this.token = token;
	}

	@Override
	public Object getPayload()
	{
		return token;
	}

	@Override
	public String getTitle()
	{
		return token.getAuthorizationURL();
	}
}
