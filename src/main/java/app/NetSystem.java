package app;

import app.collect.ObjectHashMap;
import app.net.AbstractClock;
import app.net.ConnectionFactory;
import app.net.ImmediateShutdown;
import app.net.Listener2;
import app.net.Log2;
import app.net.Marker;
import app.net.NoOpMarkerTwo;
import app.net.ProxyMarker;
import app.net.SocketAddress2;
import app.net.SocketSystemCore;
import app.net.SyncComponent;
import util.xml.XmlElement;
import util.xml.XmlNode;

/**
 * The engine system: its configuration, its main component "engine", and the socket system that
 * makes connections with the given TCP factory.
 */
public final class NetSystem implements ComponentHost
{
	private final XmlElement config;
	/** The main component; it runs the socket system's work. */
	public final SyncComponent sync;
	public final SocketSystemCore core;
	/** Stopped by the first task on the main component; what waits for startup is bound to it. */
	public final Listener2 startup;

	/**
	 * The hook, platform and resolver arguments are taken as callers pass them; the system itself
	 * uses the configuration, the TCP factory and the proxy (whose presence relaxes the source
	 * address check).
	 */
	public NetSystem(String name, String version, XmlElement config, NoOpMarkerTwo hook, Object platform,
			ConnectionFactory tcpFactory, ProxyMarker udpFactory, Marker proxy, Marker resolver, ObjectHashMap properties)
	{
		this.config = config;
		// The main component exists before the startup listener is built, since that listener is
		// bound to it.
		this.sync = SyncComponent.createComponent(this, "engine", 0);
		this.core = new SocketSystemCore(this, null, null, proxy, null);
		// The TCP factory goes into the core's timer field, which is how the socket system makes
		// connections.
		this.core.timer = tcpFactory;
		this.startup = new ImmediateShutdown(this.sync);
	}

	public final void logEvent(String event, String detail)
	{
		// Logged at level 15 under "netsys"; logEvent("start", "ok") logs "start ok".
		Log2.log(event + " " + detail, 15, "netsys");
	}

	@Override
	public final XmlNode config()
	{
		return this.config;
	}

	@Override
	public final AbstractClock clock()
	{
		// A fresh call on every request; this system holds no clock field.
		return AbstractClock.NO_OP.context();
	}

	@Override
	public final SyncComponent mainComponent()
	{
		return this.sync;
	}

	@Override
	public final SocketSystemCore socketCore()
	{
		return this.core;
	}

	@Override
	public final SocketAddress2 syncFns()
	{
		// Always the shared empty value; this system keeps no sync functions of its own.
		return SocketAddress2.EMPTY;
	}
}
