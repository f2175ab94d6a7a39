/*
 * Android service that installs the bundled client files, starts a session through SessionLauncher
 * with a connectivity monitor, and exposes OctoService to bound clients. Its lifetime depends on a
 * delayed stop task tagged with shutdownToken: onCreate schedules it, binding or rebinding cancels
 * it, and unbinding schedules it again. Work from Binder calls and port updates is posted to the
 * Handler made in onCreate, so it runs on that handler's thread.
 */
package com.prirono.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import app.platform.dalvik.MessageLog;
import app.platform.session.SessionHandle;
import app.platform.session.SessionLauncher;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class StreamService extends Service {
	
	String installDir;
	int state;
	SessionHandle client;
	ConnectivityMonitor monitor;
	boolean running;
	Handler handler;
	/**
	 * Wrapped with Collections.synchronizedSet, so single add and remove calls are synchronised,
	 * but iterating still needs a lock on the set.
	 */
	Set<SetPortCallback> setPortCallbacks = Collections.synchronizedSet(new HashSet<SetPortCallback>());
	Set<ErrorCallback> errorCallbacks = Collections.synchronizedSet(new HashSet<ErrorCallback>());
	
	/**
	 * Tags the pending stop task, so removeCallbacksAndMessages(shutdownToken) cancels only that
	 * task and leaves other posted work alone.
	 */
	private Object shutdownToken = new Object();
	Runnable shutdownTask = new ServiceStatusTask(this);
	
	private static final MessageLog defaultLogger = new NullStatusCallback();
	
	private final OctoServiceStub binder = new ServiceBinder(this);
	
	MessageLog logger = new StatusForwarder(this);
	
	/**
	 * Returns the shared defaultLogger; a subclass can override it to supply another MessageLog.
	 */
	protected MessageLog createLogger() {
		return defaultLogger;
	}
	
	/** Posts the port update onto the service's handler. */
	static void notifyPortChanged(StreamService service, int port) {
		service.handler.post(new PortNotifier(service, port));
	}
	
	@Override
	public void onCreate() {
		// The Handler binds to the thread running onCreate. Every later post, including the stop
		// task, depends on it, so it is created first.
		handler = new Handler();
		logger.log("OCTOSERVICE", "Creating PrironoService (" + this + ")");
		logger.log("OCTOSERVICE", "Creating Prirono service");
		installDir = getFilesDir().getAbsolutePath() + "/prirono";
		logger.log("OCTOSERVICE", "Installing Prirono client");
		// A failed install still schedules the stop task, so the service ends itself after 20000
		// ms with no monitor or client.
		try {
			PrironoInstaller.install(this);
		} catch (IOException ioe) {
			logger.log("OCTOSERVICE", "Prirono client is not installed properly: " + ioe);
			scheduleShutdown(20000);
			super.onCreate();
			return;
		}
		
		monitor = new ConnectivityMonitor(handler);
		// The monitor is started before launch, so its state is already seeded from the active
		// network when the session receives it.
		monitor.start(this);
		
		running = true;
		client = SessionLauncher.launch(installDir, shutdownTask, monitor, logger);
		client.onStopped(new RestartClientTask(this));
		// The stop task is scheduled even on success; a client that binds within 20000 ms cancels
		// it in onBind.
		scheduleShutdown(20000);
		super.onCreate();
	}
	
	public void onDestroy() {
		logger.log("OCTOSERVICE", "Destroying PrironoService (" + this + ")");
		
		running = false;
		
		if (monitor != null) {
			// stop only posts MonitorShutdown; the receiver is unregistered later, when the
			// handler runs that task.
			monitor.stop();
		}
		if (client != null) {
			client.send("Destroying Android service");
		}
		
		super.onDestroy();
	}
	
	public IBinder onBind(Intent intent) {
		logger.log("OCTOSERVICE", "Binding PrironoService (" + this + ")");
		// Binding cancels any pending stop task, whether onCreate or an earlier unbind scheduled
		// it.
		handler.removeCallbacksAndMessages(shutdownToken);
		return binder;
	}
	
	public boolean onUnbind(Intent intent) {
		logger.log("OCTOSERVICE", "Unbinding PrironoService (" + this + ")");
		handler.post(new ClearListenersTask(this));
		// A stop follows 10000 ms after unbinding unless onRebind cancels it first.
		scheduleShutdown(10000);
		// Returning true makes the system call onRebind, not onBind, when a client binds again.
		return true;
	}
	
	public void onRebind(Intent intent) {
		logger.log("OCTOSERVICE", "Rebinding PrironoService (" + this + ")");
		handler.removeCallbacksAndMessages(shutdownToken);
	}
	
	/**
	 * Replaces any pending stop task with a new one due secs milliseconds of uptime from now; for
	 * example, 20000 means twenty seconds.
	 */
	private void scheduleShutdown(long secs) {
		logger.log("OCTOSERVICE", "Scheduling PrironoService Shutdown(" + this + ")");
		handler.removeCallbacksAndMessages(shutdownToken);
		handler.postAtTime(new StopServiceTask(this), shutdownToken, SystemClock.uptimeMillis() + secs);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logger.log("OCTOSERVICE", "Starting Prirono service (" + this + ") with id " + startId);
		// START_NOT_STICKY tells the system not to recreate the service after killing it unless
		// new start requests arrive.
		return START_NOT_STICKY;
	}
	
}
