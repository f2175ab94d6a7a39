/*
 * Manages the control-socket connection of one PrironoSystem. It starts a launch, connects over
 * TCP to host and port, retries, and handles the handshake reply. startConnection registers a
 * SocketListener with the connect registry. connectTo opens a TCP stream with no proxy and hands
 * the pending stream to ConnectRunnable. Failures go through retryConnect, which makes up to three
 * reconnects per launch 1 s apart, and then tryFinish, which makes up to three relaunches before
 * shutting down with a lost connection. The launching and connecting flags, with the handshake and
 * session state, keep attempts from overlapping, and static accessors let the package's tasks read
 * and reset them.
 */
package app.stream;

import app.collect.Cursor;
import app.net.ConnectingStream;
import app.net.EndPoint;
import app.net.Handler3;
import app.net.IpAddress;
import app.net.NoProxyConfig;
import app.net.Shutdown;
import app.net.SocketContext;
import app.net.SocketStream;
import app.net.SocketSystemCore;
import app.net.SyncComponent;
import app.net.TcpAddress;
import app.stream.api.CallbackRegistry;
import app.stream.api.SessionListener;
import app.util.DecodeException;
import app.seldelix.SocketExchange;
import app.seldelix.XmlExchange;
import app.seldelix.problem.Problem;
import app.seldelix.problem.Problems;
import util.xml.XmlElement;
import util.xml.XmlNode;

public final class OctoConnection
extends Shutdown
{
	/**
	 * Set by PrironoSystem.openSocket. Progress is only counted and logged while this is non-null.
	 */
	protected SessionListener sessionListener;
	/**
	 * Relaunches done so far. tryFinish allows three before giving up, and
	 * PrironoSystem.openSocket resets it to 0.
	 */
	int retryCount = 0;
	/**
	 * Reconnects made within the current launch. retryConnect allows three, and each relaunch in
	 * tryFinish resets it to 0.
	 */
	int connectRetries = 0;
	/**
	 * True from startConnection until clearLaunching. While it is set, startConnection only logs.
	 */
	private boolean launching = false;
	/**
	 * True from connectTo until an accepted handshake, clearConnecting, or the final give-up in
	 * tryFinish. While it is set, connectTo only logs.
	 */
	private boolean connecting = false;
	private XmlExchange session = null;
	private SocketExchange handshake = null;
	/**
	 * Set when the server answers the handshake with prirono-deny.
	 */
	boolean denied = false;
	
	/**
	 * Counter that moves in steps of 10 and wraps after reaching 1000. It is only logged.
	 */
	private int progress = 0;
	private CallbackRegistry connectListener;
	private final PrironoSystem system;

	/**
	 * Returns true only when it begins a new launch. It returns false while a launch or connection
	 * attempt is under way, or while a session is running. Registering the SocketListener is the
	 * step that starts the launch.
	 */
	final boolean startConnection()
	{
		boolean started = false;
		PrironoSystem.log("OctoSystem: setting up prirono system.", 15, "scon");

		if (this.launching)
		{
			PrironoSystem.log("The launcher is currently launching.", 15, "scon");
		}
		else if (this.connecting)
		{
			PrironoSystem.log("We are currently trying to make a connection to the client.", 15, "scon");
		}
		else if (runFinishers())
		{
			PrironoSystem.log("We have a working connection already.", 15, "scon");
		}
		else
		{
			this.launching = true;
			this.connectListener.register(new SocketListener(this));

			
			started = true;
		}

		return started;
	}

	/**
	 * Each call past the finished check makes one relaunch and gives it a fresh set of three
	 * reconnects. With retryCount at 0, 1 or 2 it schedules a relaunch. At 3 it ends progress,
	 * clears connecting and shuts down.
	 */
	private void tryFinish()
	{
		if (!isFinished())
	    {
		    updateProgress();
	      this.connectRetries = 0;
	      if (this.retryCount < 3)
	      {
	        this.retryCount += 1;

	        PrironoSystem.log("Trying to re-launsh and connect in 1000 millis.", 15, "scon");

	        // The relaunch is not run inline. It runs on the component 1000 ms later.
	        this.component.scheduleDelayed(1000L, new RelaunchTask(this));

	      }
	      else
	      {
	        endProgress();
	        this.connecting = false;
	        shutdown(Problems.connectionLost("Socket connection shut down and could not be re-established."));
	      }
	    }
	}

	public OctoConnection(SyncComponent component, CallbackRegistry connectListener, PrironoSystem system)
	{
		super(component);
		this.connectListener = connectListener;
		this.system = system;
	}

	/**
	 * Example: at 990 a call gives 1000. The next call sees 1000, resets to 0 and gives 10.
	 * Nothing changes when sessionListener is null.
	 */
	private void updateProgress() {
		if (this.sessionListener != null)
		{
			if (this.progress == 1000) {
				this.progress = 0;
			}
			this.progress += 10;
			PrironoSystem.log("progress " + this.progress, 15, "scon");

		}
	}

	static void advanceProgress(OctoConnection octo) {
		octo.updateProgress();
	}

	private void endProgress()
	{
		// The end is logged only when progress is part way through, that is neither 0 nor exactly
		// 1000.
		if ((this.sessionListener != null) && (this.progress != 0) && (this.progress != 1000))
		{
			PrironoSystem.log("ending progress.", 15, "scon");
		}
	}

	/**
	 * Does nothing once the connection has finished. With connectRetries at 0, 1 or 2 it schedules
	 * a ReconnectTask to the same host and port 1000 ms later. At 3 it hands over to tryFinish,
	 * which relaunches or shuts down.
	 */
	static void retryConnect(OctoConnection octo, String host, int port) {
		if (octo.isFinished()) {
			return;
		}
		octo.updateProgress();
		if (octo.connectRetries < 3) {
			octo.connectRetries += 1;
			PrironoSystem.log("Trying to re-connect in 1000 millis.", 15,
					"scon");
			octo.component.scheduleDelayed(1000L, new ReconnectTask(octo, host, port));
		} else {
			octo.tryFinish();
		}
	}

	/**
	 * Attaches the handler as a child and returns what attachChild reports.
	 */
	static boolean dispatchMessage(OctoConnection octo, Handler3 ce) {
		boolean attached = false;
		attached = octo.attachChild(ce);
		return attached;
	}

	static SocketExchange getHandshake(OctoConnection octo) {
		return octo.handshake;
	}

	/**
	 * Skips the attempt while a session is running, a handshake exchange is running, or a connect
	 * is already in progress. Otherwise it connects asynchronously, and ConnectRunnable receives
	 * the ConnectingStream when it finishes. An unparsable host shuts the connection down with a
	 * bad-address problem.
	 */
	static void connectTo(OctoConnection octo, String host, int port)
	{
		if (octo.runFinishers())
		{
			PrironoSystem.log("We already have a working connection.", 15, "scon");
		}
		else if ((octo.handshake != null) && 
				(octo.handshake.isRunning()))
		{
			PrironoSystem.log("We are already waiting for the handshake reply.", 15, "scon");
		}
		else if (octo.connecting)
		{
			PrironoSystem.log("We are already in the process of making connection.", 15, "scon");
		}
		else
		{

			octo.updateProgress();
			PrironoSystem.log("Making new connection.", 15, "scon");
			PrironoSystem.log("Tries to connect to " + host + ":" + port, 15, "scon");

			// Set before any asynchronous work, so repeated calls during the attempt hit the
			// connecting branch and only log.
			octo.connecting = true;
			IpAddress address;
			try {
				address = new IpAddress(host);
			} catch (DecodeException e) {
				octo.shutdown(Problems.badAddress("unparsable address was '" + host + "' (" + e + ")"));
				return;
			}

			SocketStream socketStream = new TcpAddress(new EndPoint(address, port));
			SocketContext socketContext = octo.component.socketContext();
			SocketSystemCore socketSystem = socketContext.socketSystem;
			// The route for the stream comes from NoProxyConfig, so the socket connects directly.
			ConnectingStream connecting = socketStream.connect(socketContext, new NoProxyConfig(socketSystem).route(socketStream), null);
			connecting.onFinish(new ConnectRunnable(octo, connecting, host, port));
		}
	}

	/**
	 * True only while a session exists and is running.
	 */
	private boolean runFinishers()
	{
		return (this.session != null) && (this.session.isRunning());
	}

	static void setHandshake(OctoConnection octo, SocketExchange handshake) {
		octo.handshake = handshake;
	}

	static void reconnectNow(OctoConnection octo) {
		octo.tryFinish();
	}

	static XmlExchange getSession(OctoConnection octo) {
		return octo.session;
	}

	static boolean startConnectionFor(OctoConnection octo) {
		return octo.startConnection();
	}

	static void clearLaunching(OctoConnection octo) {
		octo.launching = false;
	}

	/**
	 * Only "prirono-accept" opens a session. A deny reply is marked denied and, if it has a
	 * problem child, shuts down with that problem. Any other reply is a protocol error.
	 */
	static void handleHandshakeReply(OctoConnection octo, XmlElement reply)
	{
		octo.endProgress();

		if (!reply.name.equals("prirono-accept"))
		{
			String reason;
			if (reply.name.equals("prirono-deny"))
			{
				octo.denied = true;
				// Interned because the loop below compares child names by reference (==), not with
				// equals.
				reason = "problem".intern();
				boolean result = false;
				Cursor children = reply.getChildren().iterator();
				while (children.hasNext()) {
					XmlNode node = (XmlNode) children.next();
					String childName = node.getName2();
					if (childName == reason) {
						result = true;
						break;
					}
				}

				if (result)
				{
					// The problem is read from the deny element itself.
					octo.shutdown(Problem.fromXml(reply, false));
				}
				else
				{
					octo.shutdown(Problems.denied());
				}
			}
			else
			{
				octo.shutdown(Problems.protocolError("Expected handshake reply but got: " + reply.toXmlString()));
			}
		}
		else
		{
			// The session listens to the handshake exchange, and the exchange forwards to the
			// session. Both links are set before the session is executed.
			octo.session = new XmlExchange(octo.component);
			octo.session.packetListener = octo.handshake;
			octo.handshake.listener = octo.session;
			octo.session.execute();
			octo.connecting = false;
			
			String authId;
			// The authid attribute may be missing, and then null is stored in both the session id
			// and the auth id.
			authId = reply.getAttribute("authid", null);

			PrironoSystem.log("Setting session factory. ", 15, octo.system.systemId);
			// Setting the session factory is what lets PrironoSystem.tryFinish go on and hand
			// connections to waiting players.
			octo.system.sessionFactory = octo.session;
			// The session id and the auth id receive the same value.
			octo.system.sessionId = octo.system.authId = authId;

			octo.system.tryFinish();
		}
	}

	static void clearConnecting(OctoConnection octo) {
		octo.connecting = false;
	}
}
