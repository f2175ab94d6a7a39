/*
 * Receives a login's outcome, either authorization or an Error.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.utils.Error;

public interface LoginListener
{
	public void onAuthorized();
	public void onError2(Error error);
}
