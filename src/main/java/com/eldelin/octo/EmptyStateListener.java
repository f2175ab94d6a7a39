package com.eldelin.octo;

/**
 * Registered with the session but adds no behaviour of its own.
 */
final class EmptyStateListener implements b.c.b.f {
	final OctoFrontEnd frontEnd;

	EmptyStateListener(OctoFrontEnd parent) {
		this.frontEnd = parent;
	}
}
