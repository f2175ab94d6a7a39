package com.prirono.android.service;

import app.platform.session.SessionListener;

/**
 * Variant whose logger hook discards all messages.
 */
public class StreamServiceDebug extends StreamService {

	private static final SessionListener debugLogger = new NoOpLogger();

	@Override
	protected final SessionListener createLogger() {
		return debugLogger;
	}
	
}
