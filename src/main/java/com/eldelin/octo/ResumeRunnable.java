/*
 * Second hop of PostResumeRunnable: tells that runnable's listener the front end is ready.
 */
package com.eldelin.octo;

final class ResumeRunnable implements Runnable {

	final PostResumeRunnable parent;

	ResumeRunnable(PostResumeRunnable postResumeRunnable) {
		this.parent = postResumeRunnable;
	}
	
	@Override
	public void run() {
		parent.listener.onReady(parent.frontEnd);
	}
}
