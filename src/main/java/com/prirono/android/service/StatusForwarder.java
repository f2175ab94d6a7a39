/*
 * A MessageLog that passes each tag and status to a logger the service creates anew on every call.
 */
package com.prirono.android.service;

import app.platform.dalvik.MessageLog;

final class StatusForwarder implements MessageLog {
	StatusForwarder(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void log(String tag, String status) {
		service.createLogger().log(tag, status);
	}
}
