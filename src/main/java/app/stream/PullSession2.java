package app.stream;

import app.net.AsyncOperation;
import app.net.Log2;
import app.util.Marker;
import app.Request;
import app.net.ShutdownWithStatus;
import app.StartCompletion;
import app.net.SyncComponent;
import app.collect.ObjectHashMap;
import app.collect.core.Options;
import app.collect.RingBuffer;
import app.seldelix.ByteTable;
import app.seldelix.Connection;
import app.seldelix.PacketListener;
import app.net.errors.ErrorCode;
import app.net.errors.Errors;
import app.stream.api.PlaybackCallback2;
import app.util.TextUtils2;
import util.xml.XmlElement;

public final class PullSession2 extends StreamSession implements PacketListener, ByteTable {
  /// VARIABLES

  public boolean wantPlay = false;

  private final PlayerHost host;
  protected final Transport transport;
  protected final PullChannel pull;
  
  private int validationCount=0;

  public boolean started = false;

  public Marker pendingSession = null;

  private String authInfo;
  private String authHash;
  
  private PlaySession playingSession;

  private boolean waitingForAuth=false;
  public boolean closing=false;

  /** Run by runFinishers unless a play session was just attached. */
  public Runnable onReady = null;

  /**
   * Maps player id to a (single) player for that id.
   */
  private final ObjectHashMap playerTable = new ObjectHashMap();


  private final String url;
    
  
  // -------------------------------------------------------------------------------------
  // Start of session


  protected PullSession2(SyncComponent parent, Connection conn, PlayerHost host, String streamUrl,
                              String euhString, final PlayerType[] playerTypes, 
                              final String host_or_proxy_url, Options opt, ObjectHashMap startupOpt,
                              int id) {
    // The session name joins the host name, "-pull-" and id, so host "a" with id 3 gives
    // "a-pull-3".
    super(streamUrl, parent, conn, host.getName()+"-pull-"+id);
    this.host = host;
    
    // Create url for pull session
    boolean hasScheme = streamUrl.toLowerCase().startsWith("castlink://");
    String urlProtoPart = hasScheme ? "" : "castlink://";
    this.url = urlProtoPart+streamUrl;
    this.pull = new PullChannel(this, url, euhString, host_or_proxy_url);
    this.pull.managed = true;
    this.pull.applyOptions(opt);
    this.pull.applyStartupOptions(startupOpt);
    // The pull channel is attached as a child before execute2 sets its callback and starts it.
    this.attachChild(this.pull);
    
    // Create transport for pull
    this.transport = new Transport(this, host, host, host);

    // Populate playerTable from playerTypes
    for(int i=0; i<playerTypes.length; i++) {
      // A later entry with the same id replaces an earlier one, so the table holds one player per
      // id.
      playerTable.put(playerTypes[i].id, playerTypes[i]);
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
  	StreamSystem.log(this + "Starting pull session",
  						      15,
  						      super.logTag);

    // PullCheckTask decides, once the channel has run, between sending player types and auth,
    // waiting for auth, or reporting an open failure.
    this.pull.setCallback(new PullCheckTask(this));    
    this.pull.start();
  }

  
  /**
   * Queued tasks run only once the session is open; the queue is detached before running, so a
   * task that queues more work does not add to the batch being run.
   */
  private void runFinishers() {
    if (this.isOpenState()) {
      if (this.startTime == -1) this.startTime = this.dispatcher.now();
      if (this.pendingQueue != null && !this.pendingQueue.isEmpty()) {
        RingBuffer queue = this.pendingQueue;
        this.pendingQueue = null;
        for (int i=0; i<queue.size; i++) ((Runnable) queue.elementAt(i)).run();
      }
    }
    // Attaching a play session takes priority; in that branch onReady is not run.
    if (this.isOpenState() && playingSession!=null && !playingSession.isStarted()) {
      playingSession.attachTo(this);
      this.attachChild(playingSession);
      // The transport is started at most once; a second play session reuses a running transport.
      if (!this.transport.isStarted()) startPull();
    } else if (this.isOpenState() && wantPlay && !transport.isStarted()) {
      startPull();
      if (this.onReady!=null) this.onReady.run();
    } else {
      String reason = "toPlay==null: "+(this.playingSession==null);
      String state = "pull.isRunning():"+(this.isRunning()) + ", isOpen:"+this.pull.isCompleted() +
          ", waitingForAuthOld:"+this.waitingForAuth;
        if (this.playingSession!=null) reason += ", playing.isStarted(): "+playingSession.isStarted();
      
      StreamSystem.log("No need to play since: "+ state + ", " + reason,
                         15,
                         super.logTag);
      if (this.onReady!=null) this.onReady.run();
    }
    
    
  }

  /**
   * While a pending session exists, auth is applied only after the channel stops waiting for open;
   * applying it clears waitingForAuth and retries the finishers.
   */
  public final void setAuth(String value, String target) {
    if (this.pendingSession != null) {
      if (this.pull.isWaitingForOpen()) {
        StreamSystem.log("Someone is asking us to set auth info, but we are still waiting for isopen. ",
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
      // Without a pending session the values are always stored, but sent only if the channel is
      // already open.
      this.authHash = target;
      this.authInfo = value;
      
      if (this.pull.isOpen()) {
        StreamSystem.log("Someone is asked us to (re-)set auth after session is open - we do that. ",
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
    
    // The session is registered with the dispatcher only once, on the first start.
    if (!this.dispatcher.isTracked()) {
      final String name = this.toString();
      if (this.checkStatus == null) {
        Log2.log("checkstatus for "+name+" is null", 15, "finalize");
      } else {
        Log2.logValue(this.checkStatus, "Value of checkstatus for "+name, 15, "finalize");
      }
      this.dispatcher.track(this);
    }    
    // The transport is attached as a child before its callback is set and it is started.
    this.attachChild(op);

    op.setCallback(new StartCompletion(this, op, hostStart, shutdown));

    op.start();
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
        final PlayerType p = (PlayerType) arr[i];
        xml.addChild(new XmlElement("player").setAttribute("id", p.id).setAttribute("name", p.name).setAttribute("version", p.version));
      }
      this.sendXml(xml);
    }
  }
  
  private void sendAuthOptions() {
    // Auth options are sent only when both the hash and the info are set.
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
    // The session counts as open only while it runs, the channel is open, and no auth is pending.
    return this.isRunning() && this.pull.isOpen()
            && !this.waitingForAuth;
  }
  
  
  protected final boolean isPlaying(PlaySession req) {
    return this.playingSession==req;
  }

  protected final void seekPlayer(String id, long value, long seekStart,
                                  PlaybackCallback2 cb) {
    this.host.setOffset(value);
    this.host.seek(id, seekStart, cb);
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
    final String cmdName = cmd.getAttribute("cmd", "");
    if (cmdName.equals("reqplayertype")) {
      this.sendPlayerTypes();
    } else if (cmdName.equals("selplayertype")) {
      final String playerId = cmd.getAttribute("player", null);
      // An unknown or missing player id is reported as an error and no player is selected.
      final PlayerType p = (PlayerType) this.playerTable.apply(playerId);
      if (p == null) {
        final String err = "Cmd selplayertype reported player value "+playerId+". We know only "+TextUtils2.formatArray(this.playerTable.keyIterable());
        this.reportError(Errors.fromMessage(err));
      } else {
        final boolean nativeSeek = cmd.getAttribute("nativeseek", "false").equalsIgnoreCase("true");
        final boolean useOSASeek = cmd.getAttribute("osaseek", "false").equalsIgnoreCase("true");
        final boolean cuepoints = cmd.getAttribute("cuepoints", "false").equalsIgnoreCase("true");
        this.transport.selectPlayer(p, nativeSeek, useOSASeek, cuepoints);
      }
    } else {
      if (cmdName.equals("reqvalidateplayer")) {
        final String tid = cmd.getAttribute("tid", null);
        final String nonce = cmd.getAttribute("nonce", null);
        // Both tid and nonce are required; a validation request without either is reported and
        // dropped.
        if (tid == null || nonce == null) {
          reportError(Errors.fromMessage("Cmd reqvalidateplayer is missing required attribute. tid: "+tid+", nonce:"+nonce));
          return;
        }
        final XmlElement ans = new XmlElement("e").setAttribute("cmd", "dovalidateplayer");
        ans.setAttribute("tid", tid);
        ans.setAttribute("method", host.validationMethod());
        ans.setAttribute("value", host.signNonce(nonce));
        this.sendXml(ans);
      }
      // A reqvalidateplayer command also falls through to onCommand here, after its answer is
      // sent.
      if (cmdName.equals("playerreq")) {
        this.host.onPlayerRequest();
      } else {
        host.onCommand(cmdName, cmd);
      }
    }
  }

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
  static void reportOpenFailure(PullSession2 session, Request request) {
    // Only a completed request that did not open is reported; an ErrorCode result is passed on as
    // is, any other result as failure 40099.
    if (!request.isOpen() && request.isCompleted()) {
      if (request.getResult() instanceof ErrorCode) {
        session.reportError((ErrorCode) request.getResult());
      } else {
        session.reportFailure(40099, request.getResult());
      }
    }
  }

}
