/*
 * Receives the authorization state that an age check produced for playback.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.auth.api.AuthorizationState;

public interface AgeCheckCallback
{
	public void onResult(AuthorizationState authorizationState);
}
