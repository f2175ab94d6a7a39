/*
 * MessageLog implementation whose log method discards every message.
 */
package com.prirono.android.service;

import app.platform.dalvik.MessageLog;

final class NoOpLogger implements MessageLog {

	@Override
	public final void log(String component, String string) { }

}
