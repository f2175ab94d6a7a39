/*
 * Receives session-wide status reports, passed to the session creation call in OctoFrontEnd.start,
 * and turns each abnormal one into an onErrorMessage call on the provider listener, with the front
 * end as source and the report's description as text.
 */
package com.eldelin.octo;

import app.stream.StatusInfo;
import app.stream.api.StreamSink;

import com.eldelin.fuugo.player.api.ProviderStateListener;

final class AdminProblemListener implements StreamSink {

	final OctoFrontEnd frontEnd;
	final ProviderStateListener listener;

	AdminProblemListener(OctoFrontEnd parent, final ProviderStateListener listener) {
		this.frontEnd = parent;
		this.listener = listener;
	}

	@Override
	public final void accept(StatusInfo info) {
		// Only problems for which info.isNormal() is false reach the listener.
		if (!info.isNormal()) {
			new StringBuilder("gotProblem() - PrironoSystem: ").append(info.getStatusCode()).append(", ").append(info.describe());
			listener.onErrorMessage(frontEnd, info.describe());
		}
	}
}
