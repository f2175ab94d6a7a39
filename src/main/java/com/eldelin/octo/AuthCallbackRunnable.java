/*
 * Delivers an account-changed result to the provider listener; the port and session-id callbacks
 * post it on the front end's Handler, so onFlagChanged runs on that Handler's thread.
 */
package com.eldelin.octo;

import com.eldelin.fuugo.player.api.ProviderStateListener;

final class AuthCallbackRunnable implements Runnable {
	final OctoFrontEnd frontEnd;
	final ProviderStateListener listener;
	final boolean authorized;

	AuthCallbackRunnable(OctoFrontEnd parent, ProviderStateListener listener, boolean authorized) {
		this.frontEnd = parent;
		this.listener = listener;
		this.authorized = authorized;
	}
	
	@Override
	public final void run() {
		listener.onFlagChanged(frontEnd, authorized);
	}
}
