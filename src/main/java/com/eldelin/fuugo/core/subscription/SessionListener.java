/*
 * Receives a session id, an Error for a failed request, or an unknown-error signal.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.utils.Error;

public interface SessionListener
{
	public void onUnknownError();
	public void onError3(Error error);
	public void onSessionId(String accountId);
}
