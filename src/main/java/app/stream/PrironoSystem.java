/*
 * Central state for one system. It holds the listeners, the OctoConnection to the server, the
 * session factory that connection installs after the handshake, and the set of registered
 * StreamPlayers. openSocket creates and starts a connection unless one is running. On an accepted
 * handshake the connection sets sessionFactory and calls tryFinish, which notifies the connect
 * listener and gives each registered player a Connection for its URL. Players join through
 * startSession and PullSessionTask removes them when they finish.
 */
package app.stream;

import app.net.AsyncOperation;
import app.net.SyncComponent;
import app.net.Log2;
import app.stream.api.CallbackRegistry;
import app.stream.api.ErrorListener;
import app.stream.api.SessionListener;
import app.stream.api.StreamSink;
import app.util.ByteUtils;
import app.util.EventQueue;
import app.seldelix.Connection;
import app.seldelix.SessionFactory;
import app.seldelix.problem.Problem;
import app.seldelix.problem.Problems;
import app.collect.ObjectMap;
import app.collect.ObjectSet;
import app.collect.RingBuffer;

public final class PrironoSystem
extends AsyncOperation
{
	protected StreamSink problemListener;
	protected SessionListener sessionListener;
	protected ErrorListener connectListener;
	
	/**
	 * Null until the handshake is accepted. runFinishers and getSessionFor test it.
	 */
	SessionFactory sessionFactory;
	String sessionId;
	private OctoConnection connection;
	final RingBuffer pendingSessions = new RingBuffer();
	String authId = null;
	/**
	 * Set by openSocket. tryFinish does nothing until it is true.
	 */
	private boolean opened = false;
	/**
	 * Players registered by startSession. tryFinish walks this set.
	 */
	private ObjectSet sessions = new ObjectSet();
	final EventQueue eventSender;
	protected final String hexId;
	final String systemId;

	public final boolean runFinishers()
	{
		return sessionFactory != null;
	}

	/**
	 * A null registry counts as an internal error and shuts the system down.
	 */
	public final void openSocket(CallbackRegistry socketListener)
	{
		if (socketListener == null)
		{
			log("Open socket called with null argument", 15, this.systemId);
			shutdown(Problems.internalError("Wrong open method called on PrironoSystem"), true);
			return;
		}

		// Marked opened even when an existing running connection is kept.
		this.opened = true;
		if ((this.connection != null) && (this.connection.isRunning()))
		{
			log("Open socket called but we already had a connection, so we do nothing. ", 15, this.systemId);
		}
		else
		{
			log("Open socket called", 15, this.systemId);
			this.connection = new OctoConnection(this.component, socketListener, this);
			attachChild(this.connection);

			// Captured in a local so the completion task gets this instance, not whatever the
			// field holds later.
			OctoConnection localSocketConnection = this.connection;
			this.connection.onFinish(new SocketCompletedTask(this, localSocketConnection));

			// The listener and both retry counters are set before startConnection so the new
			// launch begins with zero retries.
			this.connection.sessionListener = this.sessionListener;
			this.connection.retryCount = 0;
			this.connection.connectRetries = 0;
			this.connection.startConnection();
		}
	}

	public PrironoSystem(SyncComponent component)
	{
		super(component);
		this.eventSender = new EventQueue(component);
		// Random value in upper-case hex. It is used in systemId and in each player's uniqueId.
		this.hexId = Long.toHexString((long) (268435456.0D + ByteUtils.RANDOM.nextDouble() * -268435457.0D)).toUpperCase();
		this.systemId = ("os-" + this.hexId);
	}

	/**
	 * Needs both opened and sessionFactory, so it can be called from either side and only the
	 * later call proceeds. The connect listener receives the session id. Each registered player
	 * then gets onStreamReady with a Connection for its URL.
	 */
	public final void tryFinish()
	{
		if ((!this.opened) || (this.sessionFactory == null))
	    {
	      return;
	    }
		log("Opening the PrironoSystem; Calling connect listener and initializing any StreamPlayers. ", 15, this.systemId);
		log(" - doing open.", 15, this.systemId);


		if (this.connectListener != null)
	    {
	      this.connectListener.onError(this.sessionId);
	    }
		Object[] sessionArray = this.sessions.toArray();
	    for (int i = 0; i < sessionArray.length; i++)
	    {
	    	StreamPlayer localSession = (StreamPlayer)sessionArray[i];
	    	localSession.onStreamReady(getSessionFor(localSession.url));
	    }
	}

	/**
	 * Registers and attaches the player and arranges its removal when it finishes. It returns a
	 * Connection at once if the factory exists, otherwise null, and then the player is reached
	 * later by tryFinish.
	 */
	protected final Connection startSession(StreamPlayer player)
	{
		this.sessions.add(player);
		attachChild(player);
		player.onFinish(new PullSessionTask(this, player));
		return getSessionFor(player.url);
	}

	static ObjectSet getSessions(PrironoSystem system) {
		return system.sessions;
	}

	/**
	 * Returns null until the session factory is set. Otherwise the factory creates a Connection
	 * from the URL string.
	 */
	protected final Connection getSessionFor(String parameters)
	{
		Connection factory = null;

		if (runFinishers())
		{
			ObjectMap emptyMap = ObjectMap.EMPTY;
			factory = sessionFactory.createConnection(parameters);
		}

		return factory;
	}

	/**
	 * With a null reason it shuts down with an internal error only when allowMts is true, and
	 * otherwise does nothing. With a non-null reason it shuts down only when allowMts is true, but
	 * always passes the reason to a set problem listener.
	 */
	protected final void shutdown(Problem reason, boolean allowMts)
	{
		if (reason == null)
		{
			if (allowMts)
			{
				shutdown(Problems.internalError("No problem to shut down with."));
			}
		}
		else
		{
			if (allowMts)
			{
				shutdown(reason);
			}

			if (problemListener != null)
			{
				problemListener.accept(new StatusInfo(reason));
			}
		}
	}

	static String getSystemId(PrironoSystem system) {
		return system.systemId;
	}
	
	/**
	 * The tag is prefixed as "tag: message" and logged on the josa2 channel.
	 */
	public static void log(String message, int level, String tag) {
		  Log2.log(tag + ": " + message, level, "josa2");
	}
}
