/*
 * Built by addListener once a session exists; its run posts a ResumeRunnable to the front end's
 * Handler, so onReady runs on that thread.
 */
package com.eldelin.octo;

import com.eldelin.fuugo.player.api.ProviderStateListener;

final class PostResumeRunnable implements Runnable {
	final OctoFrontEnd frontEnd;
	final ProviderStateListener listener;

	PostResumeRunnable(OctoFrontEnd parent, ProviderStateListener listener) {
		this.frontEnd = parent;
		this.listener = listener;
	}
	
	@Override
	public void run() {
		frontEnd.handler.post(new ResumeRunnable(this));
	}
}
