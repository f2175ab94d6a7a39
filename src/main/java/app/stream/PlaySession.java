/*
 * Drives one play request over a parent PullSession2. attachPullSession stores the parent and
 * calls execute; execute2 then gives the session a new pid, registers it as a packet receiver and
 * sends a play command with an optional seek element. handlePacket accepts only packets carrying
 * that pid. It queues player URLs and releases them to the pull session in order, forwards stream
 * status to listeners, and sends clips that were queued before the first URL arrived. onEvent ends
 * a started session by sending stop2, and the matching isstopped2 reply removes the preventor that
 * onEvent added.
 */
package app.stream;

import app.collect.ObjectHashMap;
import app.collect.RingBuffer;
import app.net.AsyncOperation;
import app.net.StopReason;
import app.net.SyncComponent;
import app.stream.api.BufferListener;
import app.stream.api.PairListener;
import app.stream.api.ParamListener;
import app.stream.api.SourceListener;
import app.stream.api.StatsListener;
import app.util.DecodeException;
import app.util.StringStack;
import app.util.ValueParser;
import app.seldelix.ByteTable;
import app.seldelix.PacketListener;
import app.seldelix.problem.Problem;
import app.seldelix.problem.ProblemFactory;
import util.xml.XmlElement;
import util.xml.XmlNode;

public final class PlaySession extends AsyncOperation implements ByteTable, PacketListener, SessionCallback,
  ParamListener
{
  /**
   * Shared by all instances; execute2 increments it before use, so the first session to start gets
   * pid "1".
   */
  private static int sessionCounter = 0;

  /**
   * Set when the first url packet arrives; tryFinish sends queued clips only after that.
   */
  private boolean hasUrl = false;
  /**
   * Run at the start of execute2, before the pid is assigned.
   */
  public Runnable onStartCallback = null;
  private PullSession2 pullSession = null;
  private String playId = null;
  private ProbeTimeSession timeSync = null;
  private final AuthHolder streamState = new AuthHolder(this);
  private final StateHolder rateState = new StateHolder(this);
  private final AuthHolder sourceState = new AuthHolder(this);
  private final AuthHolder mcastState = new AuthHolder(this);
  /**
   * Extra attributes copied onto the play command in execute2.
   */
  final ObjectHashMap params = new ObjectHashMap();
  private boolean pendingPlayerReq = false;
  /**
   * Clip names waiting to be sent; StreamPlayer2 appends to it directly and tryFinish drains it.
   */
  final StringStack clipQueue = new StringStack((byte) 0);

  /**
   * Pending PlayerSource objects in arrival order; releaseNextUrl only ever takes the first one.
   */
  private final RingBuffer pendingUrlQueue = new RingBuffer();
  /**
   * Most recently released url; it stays null until the first release, and that release waits for
   * the transport to resolve.
   */
  private PlayerSource currentUrl = null;
  /**
   * Set as the callback on each released url, and also passed to runWhenResolved while the first
   * url waits.
   */
  private final Runnable releaseUrlTask = new RestartTask(this);

  /**
   * Selects the seek element of the play command; modes 5 and 6 also decide how url packets derive
   * their position.
   */
  private byte mode;
  private final long seekValue;
  private final String localPut;
  QosStatistic seekController;
  PairListener streamInfoListener;
  SourceListener configListener;
  BufferListener umetaListener;
  StatsListener streamStateListener;
  ParamListener signalListener;

  /**
   * Releases the head of the pending queue when allowed. The first url waits until the transport
   * is resolved. A later url with playAfterBuffer false is released at once. A later buffered url
   * waits until the current url is marked finished. When no release is possible, the queue is left
   * untouched.
   */
  private void releaseNextUrl()
  {
    if (pendingUrlQueue.isEmpty()) {
      logWithPid("SuaPlaySession.tryReleaseNextUrl() called, but the pending url queue is empty.", 15);
      return;
    }

    final PlayerSource nextUrl = (PlayerSource) pendingUrlQueue.first();
    if (currentUrl == null) {
      if (pullSession.transport.resolved) {
        releaseUrl(nextUrl, " this is first url since listeninfo is ready.");
        return;
      } else {
        logWithPid("Could not release the next item from the pending url queue since listeninfo is " +
          "not resolved yet - so we wait for that.", 15);
        // The head stays queued until the transport resolves.
        pullSession.transport.runWhenResolved(releaseUrlTask);
      }
    } else {
      if (!nextUrl.playAfterBuffer) {
        releaseUrl(nextUrl, " this is a user requested url.");
        return;
      } else {
        if (currentUrl.finished) {
          releaseUrl(nextUrl, " old url has finished playing buffer.");
          return;
        } else {
          logWithPid("Could not release the next item from the pending url queue since " +
            "the latest released url has not finished playing it's buffer yet.", 15);
        }
      }
    }
  }

  /**
   * Removes the url from the queue, makes it current and passes it to the pull session's player.
   * The third seekPlayer argument is the start offset. A transport that is not on demand uses the
   * url's extraLatency. An on-demand transport uses seekOffset, or the position computed in
   * handlePacket when seekOffset is -1.
   */
  private void releaseUrl(final PlayerSource nextUrl, String cause)
  {
    pendingUrlQueue.removeElement(nextUrl);
    currentUrl = nextUrl;
    currentUrl.callback = releaseUrlTask;

    // With a pending player request, the player gets a null url and a playerrel command is sent;
    // the flag is cleared, so this happens once per request.
    if (pendingPlayerReq) {
      logWithPid("We should have released the url '" + currentUrl.playerUrl + "' from the pending url queue since " + cause + ", but we have a pending playerreq. ", 15);
      pendingPlayerReq = false;
      final XmlElement xml = new XmlElement("e");
      xml.setAttribute("cmd", "playerrel");
      xml.setAttribute("pid", playId + "");

      logWithPid("We release a null url. ", 15);
      pullSession.seekPlayer(null, -1, 0, currentUrl);

      pullSession.sendXml(xml);
    } else {
      logWithPid("Releasing the url '" + currentUrl.playerUrl + "' from the pending url queue since " + cause, 15);
      pullSession.seekPlayer(currentUrl.playerUrl, currentUrl.duration,
        !pullSession.transport.onDemand ? currentUrl.extraLatency
          : currentUrl.seekOffset == -1 ? currentUrl.position : currentUrl.seekOffset,
        currentUrl);
    }

  }

  /**
   * Packets are handled only when their pid attribute equals this session's pid, and such packets
   * are marked handled. The cmd attribute chooses the branch. Before timeinfo and umeta are
   * checked, timeSync gets a look at every packet that is not url, isstopped2 or statusstream.
   */
  @Override
  public final void handlePacket(final XmlElement xml)
  {
    if (xml.getAttribute("pid", "").equals(playId + "")) {
      xml.setAttribute("hasBeenHandled", "true");
      final String command = xml.getAttribute("cmd", "");

      if (command.equals("url")) {
        final PlayerSource newUrl;

        try {
          newUrl = new PlayerSource(xml, seekController, this, sync);
        } catch (final DecodeException e) {
          pullSession.reportError(e.getMessage());
          return;
        }

        if (seekController != null) {
          seekController.onGotUrl();
        }

        // Starts from the url's own duration; -1 means unknown.
        long seekMs = newUrl.duration;

        final long pmsSeekValue;

        // Mode 5 uses seekValue as the position directly, while mode 6 scales it by the duration
        // in whole seconds. Example: seekValue 250 with a duration of 120500 ms gives 120 seconds,
        // so the position is 30000. Every other mode leaves the position at -1.
        switch (mode) {
        case 5:
          pmsSeekValue = seekValue;
          break;
        case 6:
          // An unknown duration falls back to the on-demand transport's durationMs, or for a live
          // transport to what its tryFinish returns.
          if (seekMs == -1) {
            if (pullSession.transport.onDemand) {
              seekMs = pullSession.transport.durationMs;
            } else if (pullSession.transport.live && pullSession.transport.runFinishers()) {
              seekMs = pullSession.transport.tryFinish();
            }
          }

          if (seekMs != -1) {
            final long seekSeconds = seekMs / 1000;

            pmsSeekValue = seekValue * seekSeconds;
          } else {
            pmsSeekValue = -1;
          }
          break;
        default:
          pmsSeekValue = -1;
          break;
        }

        newUrl.position = pmsSeekValue;
        hasUrl = true;

        if (pullSession.transport.canResolve()) {
          pullSession.transport.setResolvedDuration(newUrl.duration);
        }

        // hasUrl is now true, so clips queued before the first url go out here.
        tryFinish();

        // A user-requested url discards every queued url so that it is released next; buffered
        // urls line up behind earlier ones.
        if (!newUrl.playAfterBuffer) {
          logWithPid("Adding the user requested url '" + newUrl.playerUrl + "' to the pending url queue, and " +
            "clearing " + pendingUrlQueue.size + " already pending non-user requested urls. ", 15);
          pendingUrlQueue.clear();
        } else {
          logWithPid("Adding the non-user requested url '" + newUrl.playerUrl + "' to the pending url queue (we already have " +
            pendingUrlQueue.size + " non-user requested urls in the queue). ", 15);
        }

        pendingUrlQueue.add(newUrl);
        releaseNextUrl();
      } else if (command.equals("isstopped2")) {
        // While still running, the server's stop becomes this session's shutdown problem.
        // Otherwise this is the reply to the stop2 sent by onEvent, and it lifts the preventor
        // added there.
        if (isRunning()) {
          shutdown(Problem.fromMessage(xml, true));
        } else {
          removePreventor(playId + "");
        }
      } else if (command.equals("statusstream")) {
        boolean dirty = false;

        // Each setPending returns true on change. Stream and rate changes are reported through
        // runFinishers, while source and multicast changes go through notifyStreamSource.
        dirty |= streamState.setPending(xml.getAttribute("stream", null));

        // A missing rateset defaults to -1 and is ignored.
        final int rateSet = ValueParser.parseIntOrDefault(xml.getAttribute("rateset", "-1"));
        if ((rateSet != -1) && (rateSet != rateState.pendingState)) {
          rateState.pendingState = rateSet;
          dirty = true;
        }

        if (dirty) {
          runFinishers();
        }

        dirty = sourceState.setPending(xml.getAttribute("source", null));
        dirty |= mcastState.setPending(xml.getAttribute("mcaststatus", null));

        if (dirty) {
          notifyStreamSource();
        }
      } else if ((timeSync != null) && timeSync.handleTimeInfo(xml)) {
        logWithPid("Time req answered. ", 15);
      } else if (command.equals("timeinfo") && !xml.hasAttribute("tid")) {
        final TimeInfo info;

        try {
          info = ProbeTimeSession.parseTimeInfo(xml);
        } catch (final DecodeException e) {
          pullSession.reportError(e.getMessage());
          return;
        }

        logWithPid("Got " + info, 15);

        if (configListener != null) {
        }
      } else if (command.equals("umeta")) {
        // Processed only when the pull session's closing flag is set and a umeta listener is
        // registered; in every other case the message is logged.
        if (pullSession.closing && (umetaListener != null)) {
          final String type = xml.getAttribute("umetatype", null);
          final XmlNode content = xml.findChild("umeta");
          String playerOs;
          String playerVersion;
          String playerId;
          String playerVariant;
          String deviceType;

          final XmlNode clientInfo = xml.findChild("clientinfo");
          if (clientInfo != null) {
            playerVersion = clientInfo.getAttribute("version", null);
            deviceType = clientInfo.getAttribute("branch", null);
            playerId = clientInfo.getAttribute("tmpid", null);
            playerVariant = clientInfo.getAttribute("variant", null);
            playerOs = clientInfo.getAttribute("platform", null);
          }

          content.toString();
        } else {
          logWithPid("We got some umeta-data, but no listener was registered on the StreamPlayer.", 15);
        }
      } else {
        logWithPid("Unknown message with pid " + playId + ": " + command, 15);
      }
    }
  }

  private PlaySession(final byte mode, final long seekValue, final SyncComponent sync)
  {
    super(sync);
    this.mode = mode;
    this.seekValue = seekValue;
    this.localPut = null;
  }

  @Override
  protected final void execute2()
  {
    if (pullSession == null) {
      shutdown(ProblemFactory.fromText("Pull session must be set before calling start."));
    } else if (!pullSession.isOpenState()) {
      shutdown(ProblemFactory.fromText("Pull session must be open before calling start."));
    } else {
      if (onStartCallback != null) {
        onStartCallback.run();
      }

      ++sessionCounter;
      playId = sessionCounter + "";
      stopTogether(pullSession);

      onFinish(pullSession.attachReceiver(this, false));

      onFinish(new StateCheckTask(this));

      final XmlElement xml = new XmlElement("e");
      xml.setAttribute("cmd", "play");
      xml.setAttribute("pid", playId);

      if (seekController != null) {
        final XmlElement config = seekController.buildQosPlayNode(pullSession);
        if (config != null) {
          xml.addChild(config);
        }
      }

      if (!params.isEmpty()) {
        xml.addAttributes(params);
      }

      if (localPut != null) {
        xml.setAttribute("localput", localPut);
      }

      if (pullSession.started) {
        xml.setAttribute("sendtime", "true");
      }

      final XmlElement seek;

      // Modes 4, 5 and 6 send ondseek with scales ot, mt and pm. Mode 2 sends seekValue as live
      // extralatency and mode 3 as a live starttime. Any other mode, such as 7 from
      // onPlayerRequest, sends no seek element.
      switch (mode) {
      case 5:
        seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "mt");
        break;
      case 6:
        seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "pm");
        break;
      case 4:
        seek = new XmlElement("ondseek").setAttribute("value", seekValue + "").setAttribute("scale", "ot");
        break;
      case 2:
        seek = new XmlElement("liveseek").setAttribute("extralatency", seekValue + "");
        break;
      case 3:
        seek = new XmlElement("liveseek").setAttribute("starttime", seekValue + "");
        break;
      default:
        seek = null;
        break;
      }

      if (seek != null) {
        xml.addChild(seek);
      }

      runFinishers();
      notifyStreamSource();

      pullSession.sendXml(xml);

      if (timeSync != null) {
        // The time sync session is given the pid before it runs.
        timeSync.pid = playId;
        timeSync.execute();
      }

      if (seekController != null) {
        seekController.onSessionReady();
      }
    }
  }

  /**
   * Must come before the session can start, because execute2 shuts down without a parent. When a
   * QosStatistic is set, a ResolveTask is queued for when the transport resolves.
   */
  public final void attachPullSession(final PullSession2 pullSession)
  {
    this.pullSession = pullSession;
    if (seekController != null) {
      this.pullSession.transport.runWhenResolved(new ResolveTask(this));
    }
    execute();
  }

  @Override
  public final void onParams(final String eventType, final XmlNode xml)
  {
    if (signalListener != null) {
      signalListener.onParams(eventType, xml);
    }
  }

  /**
   * Sends one clip command per queued name, with the pid added by sendXml, and empties the queue.
   * This happens only once a url has arrived and the session is not shut down; otherwise the clips
   * stay queued for the call from handlePacket.
   */
  final void tryFinish()
  {
    if (!clipQueue.isEmpty() && hasUrl && !isShutdown()) {

      for (int i = 0; i < clipQueue.size; i++) {
        final String clipId = clipQueue.items[i];

        final XmlElement cmd = new XmlElement("e");
        cmd.setAttribute("cmd", "clip");
        cmd.setAttribute("name", clipId);

        sendXml(cmd);
      }

      clipQueue.clear();
    } else {
      logWithPid("Can not send clips. clips.isEmpty(): " + clipQueue.isEmpty() + ", gotUrl: " + hasUrl +
        ", isShutdown(): " + isShutdown(), 15);
    }
  }

  public PlaySession(final byte mode, final long seekValue, final SyncComponent sync, final byte nonTs)
  {
    this(mode, seekValue, sync);
  }

  /**
   * Builds a fresh session with the same mode, seek value, start callback, params and listeners.
   * It gets a new QosStatistic carrying the old buffering and dropped flags. Pid, url state and
   * queued clips are not carried over; execute2 assigns a new pid.
   */
  public PlaySession(PlaySession ps2)
  {
    this(ps2.mode, ps2.seekValue, ps2.sync, (byte) 0);

    onStartCallback = ps2.onStartCallback;
    params.putAll(ps2.params);

    if (ps2.seekController != null) {
      seekController = new QosStatistic(this, sync);
      seekController.setUpdateFlags(ps2.seekController.buffering, ps2.seekController.dropped);
    }

    streamInfoListener = ps2.streamInfoListener;
    configListener = ps2.configListener;
    umetaListener = ps2.umetaListener;
    streamStateListener = ps2.streamStateListener;
    signalListener = ps2.signalListener;
  }

  /**
   * Reports pending source and multicast status only while the pull session is playing this
   * session; otherwise the update is only logged.
   */
  private void notifyStreamSource()
  {
    if (pullSession.isPlaying(this)) {
      if (streamInfoListener != null) {
        streamInfoListener.onPair(sourceState.pendingAuth, mcastState.pendingAuth);
      }
    } else {
      logWithPid("We got some new current stream source info, but not for the current play session.", 15);
    }
  }

  /**
   * Adds the pid and forwards the command only when this session is not shut down and its parent
   * exists, is not shut down and is open. Each failed check is logged at level 10, and the xml is
   * dropped.
   */
  protected final void sendXml(final XmlElement xml)
  {
    if (isShutdown()) {
      logWithPid("Can not send xml " + xml.toPrettyString() + " since play session is shut down.", 10);
    } else if (pullSession == null) {
      logWithPid("Can not send xml " + xml.toPrettyString() + " since play session has no parent pull session.", 10);
    } else if (pullSession.isShutdown()) {
      logWithPid("Can not send xml " + xml.toPrettyString() + " since play session parent pull session is shut down.", 10);
    } else if (!pullSession.isOpenState()) {
      logWithPid("Can not send xml " + xml.toPrettyString() + " since play session parent pull session is not open.", 10);
    } else {
      xml.setAttribute("pid", playId);
      pullSession.sendXml(xml);
    }
  }

  /**
   * Before start, or when the parent is already shut down, this only shuts the session down
   * locally. Otherwise it adds a preventor keyed by the pid, shuts down, and sends stop2 with any
   * shutdown problem attached.
   */
  @Override
  public final void onEvent(final StopReason reason)
  {
    logWithPid("Stop called on play session.", 15);

    if (!isStarted()) {
      shutdown(reason);
    } else {
      if ((pullSession != null) && pullSession.isShutdown()) {
        logWithPid("Stop called on play session, but parent pull session is also shut down, so we do nothing here.", 15);
        shutdown(reason);
      } else {
        logWithPid(pullSession + "Stopping play session.", 15);
        addPreventor(playId + "");
        shutdown(reason);

        final XmlElement stop = new XmlElement("e");
        stop.setAttribute("cmd", "stop2");
        stop.setAttribute("pid", playId + "");
        final Problem p = Problem.fromSession(this);
        if (p != null) {
          Problem.attachTo(stop, p);
        }
        pullSession.sendXml(stop);
      }
    }
  }

  /**
   * Tags each log line as parent tag, "-pid-" and pid, for example "tag-pid-3", with placeholders
   * when either part is missing.
   */
  protected final void logWithPid(final String message, final int level)
  {
    final String parent = pullSession == null ? "[no pull parent]" : pullSession.logTag;
    final String id = playId == null ? "[no pid]" : playId;

    PrironoSystem.log(message, level, parent + "-pid-" + id);
  }

  /**
   * This and the following static methods let other classes in the package reach private state and
   * helpers.
   */
  static void triggerSourceUpdate(PlaySession ps)
  {
    ps.notifyStreamSource();
  }

  static QosStatistic getSeekController(PlaySession ps)
  {
    return ps.seekController;
  }

  static AuthHolder getSourceState(PlaySession ps)
  {
    return ps.sourceState;
  }

  static StateHolder getRateState(PlaySession ps)
  {
    return ps.rateState;
  }

  static AuthHolder getMcastState(PlaySession ps)
  {
    return ps.mcastState;
  }

  static AuthHolder getStreamState(PlaySession ps)
  {
    return ps.streamState;
  }

  /**
   * Passes the pending stream status and rate set to the stream-state listener, under the same
   * is-playing guard as notifyStreamSource.
   */
  private void runFinishers()
  {
    if (pullSession.isPlaying(this)) {
      if (streamStateListener != null) {
        streamStateListener.notifyValue(streamState.pendingAuth, rateState.pendingState);
      }
    } else {
      logWithPid("We got some new current stream info, but not for the current play session.", 15);
    }
  }

  static void sendStreamInfoStatic(PlaySession ps)
  {
    ps.runFinishers();
  }

  static PullSession2 getPullSessionOf(PlaySession ps)
  {
    return ps.pullSession;
  }

  static void releaseNextUrlStatic(PlaySession ps)
  {
    ps.releaseNextUrl();
  }
}
