/*
 * Runs one pull session for a player host. It builds a castlink URL and starts a PullSession child
 * request, which PullCheckTask follows up once it finishes. The session then exchanges player
 * types and auth options with the peer and starts a ListenInfoSession transport, whose finish
 * hands it to the host. runFinishers acts only in open state (running, request succeeded, no auth
 * awaited): it drains queued runnables, then attaches a play session or starts the transport.
 * setAuth clears the auth wait and reruns it, and setPlaying reruns it with a new session.
 * Incoming commands select the player, answer validation nonces, or go to the host.
 */
package app.stream;

import app.net.AsyncOperation;
import app.util.Marker;
import app.net.ShutdownWithStatus;
import app.net.ConditionalRunnable;
import app.net.SyncComponent;
import app.collect.ObjectHashMap;
import app.collect.ObjectMap;
import app.collect.RingBuffer;
import app.seldelix.ByteTable;
import app.seldelix.Connection;
import app.seldelix.PacketListener;
import app.net.errors.ErrorCode;
import app.net.errors.Errors;
import app.stream.api.PlaybackCallback;
import app.util.TextUtils2;
import util.xml.XmlElement;

public final class PullSession2 extends SeldeLix implements PacketListener, ByteTable {
  /// VARIABLES

  public boolean wantPlay = false;

  /**
   * Supplies the session name, answers validation, and receives the unhandled commands and the
   * started transport.
   */
  private final PlayerHost host;
  protected final ListenInfoSession transport;
  protected final PullSession pull;
  
  private int validationCount=0;

  public boolean started = false;

  /**
   * A non-null value sends PullCheckTask and setAuth down the auth-wait path; when it is null,
   * auth options are sent as soon as the request opens.
   */
  public Marker pendingSession = null;

  /**
   * sendAuthOptions sends nothing until both authInfo and authHash are set.
   */
  private String authInfo;
  private String authHash;
  
  /**
   * Play session that runFinishers attaches once it is open and the session is not yet started;
   * setPlaying sets it and isPlaying compares against it.
   */
  private PlaySession playingSession;

  /**
   * While true, isOpenState is false, so runFinishers neither drains the queue nor starts
   * playback; setAuth clears it.
   */
  private boolean waitingForAuth=false;
  public boolean closing=false;

  /** Run by runFinishers unless a play session was just attached. */
  public Runnable onReady = null;

  /**
   * Maps player id to a (single) player for that id.
   */
  private final ObjectHashMap playerTable = new ObjectHashMap();


  /**
   * The stream URL with the castlink scheme ensured; toString uses it as the log prefix.
   */
  private final String url;
    
  
  // -------------------------------------------------------------------------------------
  // Start of session


  protected PullSession2(SyncComponent parent, Connection conn, PlayerHost host, String streamUrl,
                              String euhString, final StreamSettings[] playerTypes, 
                              final String host_or_proxy_url, ObjectMap opt, ObjectHashMap startupOpt,
                              int id) {
    // The tag joins the host name, "-pull-" and the id; for example, host name "tv" and id 3 give
    // "tv-pull-3".
    super(streamUrl, parent, conn, host.getName()+"-pull-"+id);
    this.host = host;
    
    // Create url for pull session
    boolean hasScheme = streamUrl.toLowerCase().startsWith("castlink://");
    // The scheme test ignores letter case, so a URL that already has any casing of the scheme is
    // kept as given; any other URL gets the lowercase scheme prepended.
    String urlProtoPart = hasScheme ? "" : "castlink://";
    this.url = urlProtoPart+streamUrl;
    this.pull = new PullSession(this, url, euhString, host_or_proxy_url);
    this.pull.managed = true;
    this.pull.applyOptions(opt);
    this.pull.addExtraParams(startupOpt);
    this.attachChild(this.pull);
    
    // Create transport for pull
    this.transport = new ListenInfoSession(this, host, host, host);

    // Populate playerTable from playerTypes
    for(int i=0; i<playerTypes.length; i++) {
      // Keyed by each setting's url, which sendPlayerTypes sends as the player id and
      // selplayertype looks up again.
      playerTable.put(playerTypes[i].url, playerTypes[i]);
    }
  }

    
    
  @Override
  public final String toString() {
  	return "PullSes("+url+") ";
  }
  
  

    
  /////////////////////////////////////////////////
  // Init tasks
  /////////////////////////////////////////////////
  
    
    
    
  @Override
  protected final void execute2() {
  	PrironoSystem.log(this + "Starting pull session",
  						      15,
  						      super.logTag);

    // The check task is registered before execute so that it is in place when the request
    // finishes.
    this.pull.onFinish(new PullCheckTask(this));    
    this.pull.execute();
  }

  
  /**
   * Called from PullCheckTask, setAuth and setPlaying. In open state, it records the first start
   * time and runs any queued runnables. It then takes one of three branches. The first attaches a
   * not-yet-started play session and starts the transport if needed, without running onReady. The
   * second starts the transport for wantPlay when no play session is pending. The last only logs
   * why nothing plays. onReady runs in the last two branches.
   */
  private void runFinishers() {
    if (this.isOpenState()) {
      // -1 marks the start time as unset, so it is taken from the component clock only on the
      // first open pass.
      if (this.startTime == -1) this.startTime = this.component.now();
      if (this.pendingQueue != null && !this.pendingQueue.isEmpty()) {
        RingBuffer queue = this.pendingQueue;
        // The field is cleared before the loop, so a runnable that re-enters runFinishers cannot
        // run the same queue again.
        this.pendingQueue = null;
        for (int i=0; i<queue.size; i++) ((Runnable) queue.elementAt(i)).run();
      }
    }
    // A play session that has already started is skipped here, so repeated calls do not attach it
    // twice.
    if (this.isOpenState() && playingSession!=null && !playingSession.isStarted()) {
      playingSession.attachPullSession(this);
      this.attachChild(playingSession);
      // The transport may already be running from an earlier wantPlay start, and then it is not
      // started again.
      if (!this.transport.isStarted()) startPull();
    } else if (this.isOpenState() && wantPlay && !transport.isStarted()) {
      startPull();
      if (this.onReady!=null) this.onReady.run();
    } else {
      String reason = "toPlay==null: "+(this.playingSession==null);
      String state = "pull.isRunning():"+(this.isRunning()) + ", isOpen:"+this.pull.isFinished() +
          ", waitingForAuthOld:"+this.waitingForAuth;
        if (this.playingSession!=null) reason += ", playing.isStarted(): "+playingSession.isStarted();
      
      PrironoSystem.log("No need to play since: "+ state + ", " + reason,
                         15,
                         super.logTag);
      if (this.onReady!=null) this.onReady.run();
    }
    
    
  }

  /**
   * value becomes authInfo and target becomes authHash. With a pending session, the call is
   * ignored while the request still runs; otherwise it stores both values, sends them, clears the
   * auth wait and reruns runFinishers. Without a pending session, it stores both values and sends
   * them only if the request already succeeded.
   */
  public final void setAuth(String value, String target) {
    if (this.pendingSession != null) {
      if (this.pull.isRunning()) {
        PrironoSystem.log("Someone is asking us to set auth info, but we are still waiting for isopen. ",
                           15,
                           super.logTag);
      } else {
        this.authHash = target;
        this.authInfo = value;

        this.sendAuthOptions();
        
        this.waitingForAuth = false;
        this.runFinishers();
      }
    } else { // Renew authinfo after session is open:
      this.authHash = target;
      this.authInfo = value;
      
      if (this.pull.succeeded()) {
        PrironoSystem.log("Someone is asked us to (re-)set auth after session is open - we do that. ",
                           15,
                           super.logTag);
        this.sendAuthOptions();
      }
    }
  }

  /**
   * Attaches and starts the transport.
   */
  private void startPull() {
    final AsyncOperation op = this.transport;
    final HostStartTask hostStart = new HostStartTask(this);
    final ShutdownWithStatus shutdown = new ShutdownWithStatus(this, op, "\ueecc");
    
    // The transport is attached as a child before it executes, in the same order used for the pull
    // request.
    this.attachChild(op);

    // The ConditionalRunnable receives both HostStartTask and the shutdown task together with the
    // transport op, and it chooses between them when the op finishes.
    op.onFinish(new ConditionalRunnable(this, op, hostStart, shutdown));

    op.execute();
  }

  /**
   * Sends the playertypes over following channel.
   *
   */
  private void sendPlayerTypes() {
    // Nothing is sent when no player types were given.
    if (!this.playerTable.isEmpty()) {
      final XmlElement xml = new XmlElement("e").setAttribute("cmd", "playertype");
      final Object[] arr = this.playerTable.values();
      for(int i=0; i<arr.length; i++) {
        final StreamSettings p = (StreamSettings) arr[i];
        // Each setting becomes a player element: its url as the id, its host as the name, and its
        // token as the version.
        xml.addChild(new XmlElement("player").setAttribute("id", p.url).setAttribute("name", p.host).setAttribute("version", p.token));
      }
      this.sendXml(xml);
    }
  }
  
  private void sendAuthOptions() {
    // Sends only when both values are set, so a call made before setAuth does nothing.
    if (this.authHash != null && this.authInfo != null) {
      final XmlElement xml = new XmlElement("e"); 
      xml.setAttribute("cmd", "setoptions");
      xml.setAttribute("authinfo", this.authInfo);
      xml.setAttribute("authhash", this.authHash);
      this.sendXml(xml);
    }
  }

  @Override
  public final boolean isOpenState() {
    // Open requires the session to be running, the pull request to have succeeded, and no auth
    // wait to be active.
    return this.isRunning() && this.pull.succeeded()
            && !this.waitingForAuth;
  }
  
  
  protected final boolean isPlaying(PlaySession req) {
    return this.playingSession==req;
  }

  /**
   * Passes value to the host's onLong first, then asks the host to play the given id from
   * seekStart with the callback.
   */
  protected final void seekPlayer(String id, long value, long seekStart,
                                  PlaybackCallback cb) {
    this.host.onLong(value);
    this.host.onRequest(id, seekStart, cb);
  }

  public final void setPlaying(PlaySession toPlay) {
    this.playingSession = toPlay;
    this.runFinishers();
  }
  
  /////////////////////////////////////////////////////////
  // Process packets, errors and misc.
  /////////////////////////////////////////////////////////

  @Override
  protected final void handleCommand(final XmlElement cmd) {
    // A command without a cmd attribute gets the empty string, matches no branch, and goes to the
    // host's onCommand.
    final String cmdName = cmd.getAttribute("cmd", "");
    if (cmdName.equals("reqplayertype")) {
      this.sendPlayerTypes();
    } else if (cmdName.equals("selplayertype")) {
      final String playerId = cmd.getAttribute("player", null);
      final StreamSettings p = (StreamSettings) this.playerTable.apply(playerId);
      // An id that is not in the table shuts the whole session down, with a message listing the
      // known players.
      if (p == null) {
        final String err = "Cmd selplayertype reported player value "+playerId+". We know only "+TextUtils2.formatArray(this.playerTable.toArray());
        this.shutdown(Errors.fromMessage(err));
      } else {
        // Each flag defaults to false and is true only for "true" in any letter case.
        final boolean nativeSeek = cmd.getAttribute("nativeseek", "false").equalsIgnoreCase("true");
        final boolean useOSASeek = cmd.getAttribute("osaseek", "false").equalsIgnoreCase("true");
        final boolean cuepoints = cmd.getAttribute("cuepoints", "false").equalsIgnoreCase("true");
        this.transport.initStream(p, nativeSeek, useOSASeek, cuepoints);
      }
    } else {
      // reqvalidateplayer is answered here, and control then continues to the playerreq test
      // below, so the host's onCommand also receives this command.
      if (cmdName.equals("reqvalidateplayer")) {
        final String tid = cmd.getAttribute("tid", null);
        final String nonce = cmd.getAttribute("nonce", null);
        // A missing tid or nonce shuts the session down and returns before the host sees the
        // command.
        if (tid == null || nonce == null) {
          shutdown(Errors.fromMessage("Cmd reqvalidateplayer is missing required attribute. tid: "+tid+", nonce:"+nonce));
          return;
        }
        final XmlElement ans = new XmlElement("e").setAttribute("cmd", "dovalidateplayer");
        ans.setAttribute("tid", tid);
        ans.setAttribute("method", host.validationMethod());
        ans.setAttribute("value", host.signNonce(nonce));
        this.sendXml(ans);
      }
      if (cmdName.equals("playerreq")) {
        this.host.onPlayerRequest();
      } else {
        host.onCommand(cmdName, cmd);
      }
    }
  }

  /**
   * These package-level static accessors let PullCheckTask and HostStartTask reach private members
   * and methods.
   */
  static void callRunFinishers(PullSession2 session) {
    session.runFinishers();
  }

  static void markWaitingForAuth(PullSession2 session) {
    session.waitingForAuth = true;
  }

  static void callSendAuthOptions(PullSession2 session) {
    session.sendAuthOptions();
  }

  static PlayerHost hostOf(PullSession2 session) {
    return session.host;
  }

  static void callSendPlayerTypes(PullSession2 session) {
    session.sendPlayerTypes();
  }

  /** Reports the problem of a completed request that did not open. */
  static void reportOpenFailure(PullSession2 session, PullSession request) {
    // Acts only on a request that has finished without success. An ErrorCode payload shuts the
    // session down with that code; any other payload finishes the session with code 40099,
    // carrying the payload.
    if (!request.succeeded() && request.isFinished()) {
      if (request.getPayload() instanceof ErrorCode) {
        session.shutdown((ErrorCode) request.getPayload());
      } else {
        session.finish(40099, request.getPayload());
      }
    }
  }

}
