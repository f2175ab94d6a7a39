package com.prirono.android.service;

import app.platform.client.PlaybackConfigs;

/**
 * Forwards client status messages to a fresh service logger, using the tag as given.
 */
final class StatusForwarder implements PlaybackConfigs {
	StatusForwarder(StreamService service) {
		this.service = service;
	}
	final StreamService service;
	@Override
	public final void onStatus(String tag, String status) {
		service.createLogger().log(tag, status);
	}
}
