package com.prirono.android.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.seldelix.status.StatusFactory;
import app.stream.StatusInfo;
import app.stream.api.CallbackRegistry;
import app.stream.api.StreamSink;
import app.stream.api.ValueListener;

import com.prirono.android.service.ErrorCallbackStub;
import com.prirono.android.service.OctoServiceStub;
import com.prirono.android.service.SetPortCallbackStub;

import java.util.Vector;

/**
 * The connection to StreamService: hands it the port and error callbacks once bound, and gives the
 * port it reports to the SDK's connection listeners and to the front end.
 */
final class ServiceLink implements ServiceConnection, CallbackRegistry {

	/**
	 * The port is always given for this loopback host, to both the SDK's listeners and the port
	 * listener.
	 */
	static final String HOST = "127.0.0.1";

	final StreamSink problemListener;
	final f portListener;
	/** -1 until the service reports a port. */
	private int port = -1;
	/** Connection listeners registered before the port was known. */
	private Vector<ValueListener> waiting = new Vector<ValueListener>();

	ServiceLink(StreamSink problemListener, f portListener) {
		this.problemListener = problemListener;
		this.portListener = portListener;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		try {
			// Both callbacks go over in one call. If it fails, no port will ever arrive, so the
			// failure is reported as a lost connection.
			OctoServiceStub.asInterface(binder).setPort(new PortCallback(this), new ClientError(this));
		} catch (RemoteException e) {
			problemListener.accept(new StatusInfo(StatusFactory.failConnection("Prirono service lost: " + e)));
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
	}

	/**
	 * Each listener (one per connection attempt of the SDK) gets the port once: at once if it is
	 * known, else when it arrives.
	 */
	@Override
	public final synchronized void register(ValueListener listener) {
		// A report of 0 or less counts as no port: listeners registered then wait for a later
		// setPort.
		if (port > 0) {
			listener.notifyValue(HOST, port);
		} else {
			waiting.add(listener);
		}
	}

	/**
	 * Synchronized with register, so a listener is either queued and flushed here or told at once,
	 * never both. Later calls do not reach listeners already told. The port listener hears every
	 * report, repeats included.
	 */
	final synchronized void setPort(int port) {
		this.port = port;
		for (ValueListener listener : waiting) {
			listener.notifyValue(HOST, port);
		}
		waiting.clear();
		portListener.a(HOST, port);
	}

	/** Receives the port of the service's client. */
	static final class PortCallback extends SetPortCallbackStub {
		final ServiceLink link;

		PortCallback(ServiceLink link) {
			this.link = link;
		}

		@Override
		public final void onPortChanged(int port) {
			link.setPort(port);
		}
	}

	/** Told when the service has no client to run. */
	static final class ClientError extends ErrorCallbackStub {
		final ServiceLink link;

		ClientError(ServiceLink link) {
			this.link = link;
		}

		@Override
		public final void onError() {
			link.problemListener.accept(new StatusInfo(StatusFactory.fail("Prirono client is not running")));
		}
	}
}
