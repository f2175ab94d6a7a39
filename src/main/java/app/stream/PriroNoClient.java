/*
 * Client-facing entry point that owns one PrironoSystem, attaches it as a child and starts it in
 * the constructor. Each public call except createStream wraps its arguments in a task and queues
 * it on the system's component with scheduleMT instead of acting directly. createStream builds an
 * OctoStreamPlayer immediately, around this client's system.
 */
package app.stream;

import app.net.AsyncOperation;
import app.net.SyncComponent;
import app.stream.api.CallbackRegistry;
import app.stream.api.ErrorListener;
import app.stream.api.SessionListener;
import app.stream.api.StreamSink;

public final class PriroNoClient
extends AsyncOperation
{
	protected final PrironoSystem system;

	/**
	 * The socket is not opened here. ReportResultTask is queued with the reporter.
	 */
	public final void openSocket(CallbackRegistry connectReporter)
	{
		this.system.component.scheduleMT(new ReportResultTask(this, connectReporter));
	}

	public PriroNoClient(SyncComponent component)
	{
		super(component);
		this.system = new PrironoSystem(component);
		// The system is attached as a child before it is executed.
		attach(this.system);
		this.system.execute();
	}

	public final void runOnSystem(Runnable task)
	{
		this.system.component.scheduleMT(new ShutdownTask(this, task));
	}

	/**
	 * All four strings are handed unchanged to an AddPlayerTask.
	 */
	public final void sendCommand(String host, String token, String sessionName, String sessionId)
	{
		this.system.component.scheduleMT(new AddPlayerTask(this, host, token, sessionName, sessionId));
	}

	public final void setProblemListener(StreamSink sink)
	{
		this.system.component.scheduleMT(new SetSessionTask(this, sink));
	}

	public final void setConnectListener(ErrorListener errorReporter)
	{
		this.system.component.scheduleMT(new SetStatusTask(this, errorReporter));
	}

	public final void setSessionListener(SessionListener sessionReporter)
	{
		this.system.component.scheduleMT(new SetDurationTask(this, sessionReporter));
	}

	public final OctoStreamPlayer createStream(String url)
	{
		return new OctoStreamPlayer(url, this);
	}
}
