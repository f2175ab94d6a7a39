/*
 * StreamService variant whose createLogger returns a shared NoOpLogger, which discards every
 * message.
 */
package com.prirono.android.service;

import app.platform.dalvik.MessageLog;

public class StreamServiceDebug extends StreamService {

	private static final MessageLog debugLogger = new NoOpLogger();

	@Override
	protected final MessageLog createLogger() {
		return debugLogger;
	}
	
}
