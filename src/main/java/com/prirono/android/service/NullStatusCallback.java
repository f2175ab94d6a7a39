package com.prirono.android.service;

import app.platform.client.PlaybackConfigs;

/**
 * Status sink that discards every message.
 */
final class NullStatusCallback implements PlaybackConfigs {
	@Override
	public final void onStatus(String classname, String status) {
	}
}
