package com.prirono.android.service;

import app.platform.session.SessionListener;

/**
 * Listener that discards every log line.
 */
final class NoOpLogger implements SessionListener {

	@Override
	public final void log(String component, String string) { }

}
