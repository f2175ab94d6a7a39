package com.eldelin.octo;

import com.eldelin.fuugo.player.api.ProviderStateListener;

/**
 * Reports session-level problems to the provider listener as error messages.
 */
final class AdminProblemListener implements b.c.b.e {

	final OctoFrontEnd frontEnd;
	final ProviderStateListener listener;

	AdminProblemListener(OctoFrontEnd parent, final ProviderStateListener listener) {
		this.frontEnd = parent;
		this.listener = listener;
	}

	@Override
	public final void a(b.c.b_2 info) {
		// Only problems for which info.a() is false reach the listener.
		if (!info.a()) {
			new StringBuilder("gotProblem() - PrironoSystem: ").append(info.b()).append(", ").append(info.c());
			listener.onErrorMessage(frontEnd, info.c());
		}
	}
}
