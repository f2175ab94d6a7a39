/*
 * Session listener set in start; it declares no methods of its own.
 */
package com.eldelin.octo;

import app.stream.api.SessionListener;

final class EmptyStateListener implements SessionListener {
	final OctoFrontEnd frontEnd;

	EmptyStateListener(OctoFrontEnd parent) {
		this.frontEnd = parent;
	}
}
