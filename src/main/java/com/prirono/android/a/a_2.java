package com.prirono.android.a;

import android.content.Context;
import android.content.Intent;

import app.collect.ObjectHashMap;
import app.stream.StatusInfo;
import app.stream.api.StreamSink;
import app.stream2.StatusFactory;
import app.stream2.StreamFactory;
import app.stream2.StreamPlayer;

import com.prirono.android.service.StreamService;

/**
 * The app's side of the streaming service: binds StreamService and creates the SDK player whose
 * connection gets the port the service reports.
 */
public final class a_2 {

	/**
	 * Binds the service and creates the SDK player; problems go to the problem listener, the port to
	 * the SDK and to the port listener.
	 */
	public static StreamPlayer a(Context context, StreamSink problemListener, f portListener) {
		ServiceLink link = new ServiceLink(problemListener, portListener);
		// BIND_AUTO_CREATE starts the service if needed. The port comes later through the link, so
		// the player is created before any port is known.
		context.bindService(new Intent(context, StreamService.class), link, Context.BIND_AUTO_CREATE);
		return StreamFactory.create(link, null, new ObjectHashMap(), problemListener, false, context.getPackageName());
	}

	/**
	 * Runs a task for the front end at once; the front end moves what it must onto its own thread.
	 */
	public static void a(Runnable task) {
		// Runs on the caller's thread and returns only when the task is done.
		task.run();
	}

	/**
	 * Describes a range of items as "start-end".
	 */
	public static StatusInfo a(int start, int end) {
		// For example, (3, 7) gives "3-7".
		return StatusFactory.fromString(start + "-" + end);
	}

}
