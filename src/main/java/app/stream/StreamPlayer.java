/*
 * Base for a stream player tied to a PrironoSystem. Starting it registers it with the system and,
 * if a session factory exists, calls onStreamReady with a Connection for its URL. Otherwise the
 * system's tryFinish calls onStreamReady later. The subclass supplies its current pull session
 * through tryFinish. runFinishers rebuilds a session at most once every 10 s, scheduling
 * PendingSessionTask to retry, and makeSession does the rebuild once the old session has finished.
 */
package app.stream;

import app.net.AsyncOperation;
import app.net.Handler3;
import app.net.IntCallback;
import app.stream.api.StreamSink;
import app.seldelix.Connection;
import app.seldelix.problem.Problem;

public abstract class StreamPlayer
extends AsyncOperation
{
	/**
	 * Shared by all players and incremented before use, so the first player gets id 1.
	 */
	private static int nextId = 0;
	protected StreamSink listener;
	private SeldeLix pullSession;
	/**
	 * Set by SessionCloseListener from the pull session's status code.
	 */
	boolean ready = false;
	private final Runnable checkTask = new PendingSessionTask(this);
	/**
	 * 0 before the first rebuild, so the first runFinishers always rebuilds at once.
	 */
	private long lastInitTime = 0L;
	private final IntCallback sessionListener = new SessionCloseListener(this);
	protected final PrironoSystem system;
	protected final String sessionId;
	protected final String url;
	private final SessionHandler controller;
	protected final String uniqueId;


	/**
	 * Returns unless isSessionReady. No rebuild happens when the finished session yields no
	 * problem or a problem in the "connect" category. Otherwise it keeps what tryFinish returns in
	 * pullSession and asks the system for a new Connection.
	 */
	protected final void makeSession()
	{
		if (!isSessionReady())
		{
			return;
		}
		PrironoSystem.log("Making new session.", 15, this.tag);

		controller.setState((byte)1);
		Problem err = Problem.fromSession(tryFinish());
		if ((err == null) || (err.hasCategory("connect")))
		{
			return;
		}
		
		this.pullSession = tryFinish();
		onStreamReady(this.system.getSessionFor(this.url));
	}

	static boolean checkSessionReady(StreamPlayer s) {
		return s.isSessionReady();
	}

	public final void sendMessage(Problem problem)
	{
		if (this.listener != null)
		{
			this.listener.accept(new StatusInfo(problem));
		}
	}
	
	/**
	 * Example: last init at 100000 and now 104000 gives 4000 ms elapsed. A retry is then scheduled
	 * 6000 ms later, and that retry re-enters this method.
	 */
	protected final void runFinishers()
	{
		if (!isSessionReady()) {
			return;
		}
		this.controller.setState((byte)1);

		long now = System.currentTimeMillis();
		long lastTiming = now - this.lastInitTime;
		
		if (lastTiming >= 10000) {
			PrironoSystem.log("Making new session now since it is more than 10 secs since we last internally initialized.", 15, this.tag);
			this.lastInitTime = now;
			makeSession();
		}
		else
		{
			PrironoSystem.log("Making new session in a " + (10000L - lastTiming) + " millis, since it is only " + lastTiming + " millis since we last internally initialized.", 15, this.tag);

			this.component.scheduleDelayed(10000L - lastTiming, this.checkTask);
		}
	}

	/**
	 * Starts the player if it has not started and returns false on that call. It returns true only
	 * when the subclass's session exists and is finished and the system has a session factory.
	 */
	private boolean isSessionReady()
	{
		boolean isReady = false;
		if (!isFinished())
		{
			if (!isStarted()) {
				execute();
			}
			else if ((tryFinish() != null) && (tryFinish().isFinished()) && (system.runFinishers())) {
				isReady = true;
			}

		}
		return isReady;
	}
	
	protected static void logAs(String message, String tag) {
		PrironoSystem.log(message, 15, tag);
	}

	static SessionHandler getSessionController(StreamPlayer s) {
		return s.controller;
	}

	static void setReady(StreamPlayer s, boolean value) {
		s.ready = value;
	}

	protected abstract void onStreamReady(Connection paramXmlExchange);

	protected abstract SeldeLix tryFinish();

	/**
	 * Status codes go to SessionCloseListener and XML goes to the system's shared eventSender. The
	 * session is attached as a child, and ChildSessionCompletedListener runs when it finishes.
	 */
	protected final void connectPullSession(SeldeLix closedSession) {
		PrironoSystem.log("Setting new sockec connection. And making new PullSession. ", 15, this.tag);

		closedSession.statusListener = this.sessionListener;
		PrironoSystem.log("Getting new pull session ... ", 15, this.tag);

		closedSession.xmlSink = this.system.eventSender;
		attachChild((Handler3)closedSession);
		closedSession.onFinish(new ChildSessionCompletedListener(this, closedSession));

	}

	  @Override
	protected final void execute2() {
	    this.controller.setState((byte)1);
	    // Registering always happens. A null Connection means the system's tryFinish delivers it
	    // later.
	    Connection connection = this.system.startSession(this);
	    if (connection != null) {
	      onStreamReady(connection);
	    }
	  }

	protected StreamPlayer(String url, PrironoSystem system, SessionHandler controller) {
		super(system.component);
		this.system = system;
		// Example: id 1 gives tag stmp-1 and uniqueId made of hexId, "-", and 1.
		this.sessionId = new StringBuilder(String.valueOf(++nextId)).toString();
		this.url = url;
		this.controller = controller;
		this.uniqueId = (new StringBuilder(String.valueOf(system.hexId)).append("-").append(this.sessionId).toString());
		this.tag = ("stmp-" + this.sessionId);

		// StateChangeTask is registered at construction and runs when the player finishes.
		onFinish(new StateChangeTask(this));
	}

	public final String tag;
}
