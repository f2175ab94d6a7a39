/*
 * A MessageLog that silently discards every tag and status.
 */
package com.prirono.android.service;

import app.platform.dalvik.MessageLog;

final class NullStatusCallback implements MessageLog {
	@Override
	public final void log(String classname, String status) {
	}
}
