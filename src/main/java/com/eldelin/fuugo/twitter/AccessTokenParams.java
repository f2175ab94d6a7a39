/*
 * Bundles the request item, callback and verifier that login() hands to AccessTokenTask, which
 * reads all three.
 */
package com.eldelin.fuugo.twitter;

import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.SessionCallback;

final class AccessTokenParams
{
	final SessionCallback callback;
	final String          verifier;
	final Item            request;

	AccessTokenParams(Item request, SessionCallback callback, String verifier)
	{
		this.request = request;
		this.callback = callback;
		this.verifier = verifier;
	}
}
