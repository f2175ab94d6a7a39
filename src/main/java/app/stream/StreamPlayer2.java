/*
 * A pull-mode stream player that owns the current PullSession2 and PlaySession and relays their
 * callbacks to the listeners the user set. onStreamReady builds a new pull session for each
 * connection and reattaches the current play session. If that session had shut down for any reason
 * but userstop, a copy of it is attached instead. startPlaySession wires a new play session to
 * this player as its listener, moves queued clips into it and hands it to the pull session if one
 * exists. validateApp and signNonce derive validation values with an HMAC hasher.
 */
package app.stream;

import app.net.HmacHasher;
import app.net.Log2;
import app.net.OctoRandom;
import app.util.BaseCodec;
import app.util.EndOfBufferException;
import app.util.OctoBuffer;
import app.util.StringStack;
import app.seldelix.ByteTable;
import app.seldelix.Connection;
import app.seldelix.problem.Problem;
import app.seldelix.problem.ProblemFactory;
import app.stream.api.BufferListener;
import app.stream.api.MessageListener;
import app.stream.api.PairListener;
import app.stream.api.ParamListener;
import app.stream.api.PlaybackCallback;
import app.stream.api.PlayerEvents;
import app.stream.api.SessionListener;
import app.stream.api.SourceListener;
import app.stream.api.StatsListener;
import app.collect.ObjectHashMap;
import util.xml.XmlNode;

import java.security.SecureRandom;
import java.util.Random;

public final class StreamPlayer2 extends StreamPlayer implements PlayerHost
{
  private PlaySession playSession;
  private String validationValue;
  private String validationMethod;
  private ListenInfoSession listenInfo;
  /**
   * Current pull session. tryFinish returns it, and ChildSessionCompletedListener compares it with
   * the session that closed.
   */
  PullSession2 pullSession2;
  public ParamListener streamSignalListener;
  public PlayerEvents streamPlayerListener;
  public SourceListener sourceListener;
  public BufferListener bufferListener;
  public StatsListener multiStreamInfoListener;
  public PairListener streamInfoListener;
  public MessageListener streamConfigurationListener;
  String clientName;
  String clientVersion;
  /**
   * Last duration passed on by onLong; -1 until a known duration arrives.
   */
  private long durationMs = -1;
  public boolean prefetchEnabled = false;
  private Boolean retainSession = null;
  /**
   * Copied into the params of each play session that startPlaySession creates.
   */
  private final ObjectHashMap initialParams = new ObjectHashMap();
  /**
   * Passed to each PullSession2 built in onStreamReady; validateApp stores its values here.
   */
  private final ObjectHashMap requestParams = new ObjectHashMap();
  final ObjectHashMap currentParams = new ObjectHashMap();
  /**
   * Clips held until the next play session starts, then moved into it and cleared.
   */
  private final StringStack clipQueue = new StringStack((byte) 0);
  private final SessionListener sessionListener2 = new AtHolder(this);
  /**
   * Incremented before each pull session is built, so the first one gets 1.
   */
  private int pullSessionCount = 0;
  public final String playerId;
  private final OctoStreamPlayer stateMachine;

  /**
   * Returns true only for playbyosa, which becomes a problem built from the par and stream
   * attributes and is sent to the user.
   */
  @Override
  public final boolean onCommand(final String message, final XmlNode xml)
  {
    final boolean handled;

    if (message.equals("playbyosa")) {
      final Problem problem = ProblemFactory.fromParams(new String[] { xml.getAttribute("par", ""), xml.getAttribute("stream", "") });
      PrironoSystem.log(this + " constructed problem: " + problem.toString(), 15, tag);
      sendMessage(problem);
      handled = true;
    } else {
      handled = false;
    }

    return handled;
  }

  @Override
  public final void onParams(final String eventType, final XmlNode xml)
  {
    if (streamSignalListener == null) {
      PrironoSystem.log("We got stream signal of type " + eventType + ", but no streamSignalListener was registered on the StreamPlayer.", 15, tag);
      return;
    }
    PrironoSystem.log("Calling StreamSignal listener with type " + eventType + (xml == null ? "" : (" and xml " + xml.toPrettyString())), 15, tag);

    streamSignalListener.onParams(eventType, xml);
  }

  static PlaySession getPlaySession(final StreamPlayer2 sp2)
  {
    return sp2.playSession;
  }

  /**
   * Creates the play session with this player as all five of its listeners and a QosStatistic
   * carrying the retain flag, then copies the initial params. Each held clip is appended to the
   * session's queue. Finally makeSession is called.
   */
  private void startPlaySession(final byte mode, final long seekValue, final Boolean retainSession)
  {
    playSession = new PlaySession(mode, seekValue, sync, (byte) 0);
    playSession.streamStateListener = this;
    playSession.streamInfoListener = this;
    playSession.configListener = this;
    playSession.umetaListener = this;
    playSession.signalListener = this;
    final QosStatistic qosStatistic = new QosStatistic(playSession, sync);
    qosStatistic.setReportingStreamStart2(retainSession);
    playSession.seekController = qosStatistic;
    playSession.params.putAll(initialParams);
    playSession.onStartCallback = new ResumePlaybackTask(this);
    playSession.onFinish(new ConditionalRunnable(playSession, new SessionClosedTask(this, playSession)));

    if (!clipQueue.isEmpty()) {
      for (int i = 0; i < clipQueue.size; i++) {
        PrironoSystem.log("Adding clip to new play session. Clip: " + clipQueue.items[i], 15, tag);
        final PlaySession session = playSession;
        final String clip = clipQueue.items[i];
        final StringStack clips = session.clipQueue;
        // Grow the session's clip array when it is full
        if (clips.size == clips.items.length) {
          // Grows by half, to at least 4: a full array of 4 becomes 6, and an empty one becomes 4.
          final String[] grown = new String[Math.max(clips.items.length * 3 / 2, 4)];
          System.arraycopy(clips.items, 0, grown, 0, clips.size);
          clips.items = grown;
        }
        clips.items[clips.size++] = clip;
        // Before a url has arrived this only logs, so the clip stays queued in the session.
        session.tryFinish();
      }
      clipQueue.clear();
    }

    // With no pull session yet, onStreamReady attaches the play session later.
    if (pullSession2 != null) {
      pullSession2.setPlaying(playSession);
    }

    makeSession();
  }

  /**
   * Builds the pull session from a snapshot of the pending stream settings; its wantPlay, started
   * and closing flags come from prefetchEnabled and from whether sourceListener and bufferListener
   * are set.
   */
  @Override
  protected final void onStreamReady(final Connection connection)
  {
    final StreamSettings[] settings = new StreamSettings[system.pendingSessions.size];
    system.pendingSessions.copyInto(settings);

    pullSession2 = new PullSession2(sync, connection, this, playerId,
      system.authId, settings, uniqueId, currentParams, requestParams, (++pullSessionCount));
    pullSession2.wantPlay = prefetchEnabled;
    pullSession2.started = sourceListener != null;
    pullSession2.setAuth(clientName, clientVersion);
    pullSession2.closing = bufferListener != null;
    pullSession2.onReady = new StartPlaybackTask(this);
    connectPullSession(pullSession2);

    // A still-running old play session keeps its place, and the method returns before the new pull
    // session is executed. A shut-down session is replaced by a copy unless its problem has the
    // userstop code; after userstop, the old session object is kept.
    if ((playSession != null) && playSession.isStarted()) {
      PrironoSystem.log("When making new pull session we have old play session that have already been started. ", 15, tag);
      if (!playSession.isShutdown()) {
        PrironoSystem.log("The old play session is still running.", 5, tag);
        return;
      }

      final Problem problem = Problem.fromSession(playSession);
      PrironoSystem.log("The old play session is shut down with problem: " + problem, 15, tag);

      if ((problem == null) || !problem.hasCode("userstop")) {
        playSession = new PlaySession(playSession);
      }
    }

    if (playSession != null) {
      PrironoSystem.log("We have a play session that should be played.", 15, tag);
      pullSession2.setPlaying(playSession);
    }

    pullSession2.execute();
  }

  /**
   * Stores the method and a freshly built token in requestParams.
   */
  public final void validateApp(final String password)
  {
    PrironoSystem.log("Doing app validation with app id " + password, 15, tag);
    putRequestParam("method", "android");
    putRequestParam("vvalue", buildValidationToken(password));
    PrironoSystem.log("Doing app validation with a new vvalue.", 15, tag);
  }

  protected StreamPlayer2(final PrironoSystem octo, final String tag2, final OctoStreamPlayer sm) {
    super("pull", octo, sm);

    playerId = tag2;
    stateMachine = sm;
    PrironoSystem.log("Created new StreamPlayer for " + tag2 + ". (internal id count " + sessionId + ")", 15, tag);
  }

  /**
   * Builds a base64 token from a random 20-byte salt, an HMAC over the salt and password keyed
   * from the shared byte table, and random padding. Returns an empty string if the hasher cannot
   * be built.
   */
  private static String buildValidationToken(final String password)
  {
    final Random random = new SecureRandom();
    String tokenString = "";
    final HmacHasher hasher;

    try {
      final int octets = ByteTable.tableBytes.length;
      final OctoBuffer table = new OctoBuffer(ByteTable.tableBytes, (byte) 0);
      hasher = new HmacHasher(OctoRandom.primaryBits(), 20, octets, table);
    } catch (final EndOfBufferException e) {
      return tokenString;
    }

    final byte[] salt = new byte[20];
    random.nextBytes(salt);
    hasher.update(salt);
    hasher.update(password.getBytes());

    final byte[] signature = hasher.doFinal();

    // The serial is stored in byte 1 and sets the padding run length: steps = serial / 8 mod 4 +
    // 1, so 1 to 4. A serial of 200 gives 25 mod 4 + 1 = 2.
    final int serial = random.nextInt(256);
    final int steps = serial / 8 % 4 + 1;
    final byte prefixLength = (byte) (random.nextInt(3) + 1);
    final int outerSize = prefixLength + 1 + steps * 2;
    final byte[] rawBuffer = new byte[outerSize];

    random.nextBytes(rawBuffer);

    // The layout is one random byte, the serial, the prefix bytes, the salt, a run of steps random
    // bytes, the signature, then another run of steps random bytes. With prefix 2 and steps 2,
    // outerSize is 7 and the buffer is 48 bytes, filled exactly by a 20-byte signature.
    final byte[] buffer = new byte[outerSize + 40 + 1];

    buffer[0] = rawBuffer[0];
    buffer[1] = (byte) serial;

    int offset = 2;
    System.arraycopy(rawBuffer, 1, buffer, offset, prefixLength);
    offset += prefixLength;
    System.arraycopy(salt, 0, buffer, offset, 20);
    offset += 20;
    System.arraycopy(rawBuffer, prefixLength + 1, buffer, offset, steps);
    offset += steps;
    System.arraycopy(signature, 0, buffer, offset, signature.length);
    offset += signature.length;
    System.arraycopy(rawBuffer, prefixLength + 1 + steps, buffer, offset, steps);

    tokenString = BaseCodec.toBase64(buffer);

    return tokenString;
  }

  /**
   * Supports only method m1. The challenge is decoded with BaseCodec and hashed with a key decoded
   * from validationValue, and the result is returned as hex. A missing value, any other method, or
   * a hasher failure yields an empty string.
   */
  @Override
  public final String signNonce(final String challenge)
  {
    String retVal = "";

    if ((validationValue == null) || (validationMethod == null)) {
      PrironoSystem.log("Missing value. Cannot compute player validation.", 10, tag);
    } else if (validationMethod.equals("m1")) {
      final byte[] key = BaseCodec.toBytes(validationValue);

      try {
        final HmacHasher hasher = new HmacHasher(OctoRandom.secondaryBits(), 16, key.length, new OctoBuffer(key, (byte) 0));
        hasher.update(BaseCodec.toBytes(challenge));
        final byte[] value = hasher.doFinal();

        retVal = BaseCodec.toHex(value);
      } catch (final EndOfBufferException e) {
        Log2.log(e, tag + ": " + "Computing player validation failed unexpectedly, method: " +
          validationMethod, 5, "josa2");
      }
    } else {
      PrironoSystem.log("Missing method. Cannot compute player validation.", 10, tag);
    }

    return retVal;
  }

  @Override
  public final void onToggle(final boolean durUnknown, final String durHash)
  {
    if (streamPlayerListener == null) {
      PrironoSystem.log("Should have called a streamplayer listener resolvedNativeSeek method, but no listener was registered. ", 10, tag);
      return;
    }

    streamPlayerListener.onToggle(durUnknown, durHash);
  }

  @Override
  public final void onRequest(final String newUrl, final long ageMs, final PlaybackCallback callback)
  {
    PrironoSystem.log("StreamPlayer " + playerId + " got new live url: " + newUrl, 15, tag);
    if (streamPlayerListener == null) {
      PrironoSystem.log("Should have called the streamplayer listener with a new url, but no listener was registered. ", 10, tag);
    } else {
      streamPlayerListener.onRequest(newUrl, ageMs, callback);
    }

    stateMachine.setState((byte) 4);
  }

  @Override
  public final void attachTransport(final ListenInfoSession lis)
  {
    listenInfo = lis;
  }

  protected final void putRequestParam(final String key, final String value)
  {
    requestParams.put(key, value);
  }

  @Override
  public final void onPair(final String streamType, final String streamSource)
  {
    if (streamInfoListener == null) {
      PrironoSystem.log("We got some new current stream source info, but no streamInfoListener was registered on the StreamPlayer.", 15, tag);
      return;
    }

    streamInfoListener.onPair(streamType, streamSource);
  }

  @Override
  public final void onFlag(final boolean durUnknown, final String durHash)
  {
    if (streamPlayerListener == null) {
      PrironoSystem.log("Should have called a streamplayer listener resolvedNoSeek method, but no listener was registered. ", 10, tag);
      return;
    }

    streamPlayerListener.onFlag(durUnknown, durHash);
  }

  @Override
  public final void notifyValue(final String durBytes, final int av)
  {
    if (multiStreamInfoListener == null) {
      PrironoSystem.log("We got some new current stream info, but no multiStreamInfoListener was registered on the StreamPlayer.", 15, tag);
      return;
    }

    multiStreamInfoListener.notifyValue(durBytes, av);
  }

  /**
   * Forwards a duration only when it is known and differs from the stored one. For example, 60000
   * twice notifies once, and -1 is ignored without changing the stored value.
   */
  @Override
  public final void onLong(final long playMs)
  {
    if (playMs != -1) {
      PrironoSystem.log("StreamPlayer " + playerId + " got duration : " + playMs, 15, tag);

      if (durationMs != playMs) {
        durationMs = playMs;

        if (streamPlayerListener == null) {
          PrironoSystem.log("Should update file duration, but we had no listener registered. ", 10, tag);
        } else {
          streamPlayerListener.onLong(durationMs);
        }
      }
    }
  }

  @Override
  public final void onFlagLong(final boolean durUnknown, final long durBytes, final String durHash)
  {
    if (streamPlayerListener == null) {
      PrironoSystem.log("Should have called a streamplayer listener resolvedOsaSeek method, but no listener was registered. ", 10, tag);
      return;
    }

    streamPlayerListener.onFlagLong(durUnknown, durBytes, durHash);
  }

  static OctoStreamPlayer getStateMachine(final StreamPlayer2 sp2)
  {
    return sp2.stateMachine;
  }

  @Override
  public final String getName()
  {
    return tag;
  }

  @Override
  public final void onMessage(final String baseName)
  {
    if (streamConfigurationListener == null) {
      PrironoSystem.log("Should have called the streamplayer streamConfigurationListener, but no listener was registered. ", 15, tag);
    } else {
      PrironoSystem.log("Calling streamConfigurationListener. ", 15, tag);
      streamConfigurationListener.onMessage(baseName);
    }
  }

  /**
   * Mode 7 with seek 0 yields a play command without a seek element, and the retain flag is false.
   */
  @Override
  public final void onPlayerRequest()
  {
    PrironoSystem.log("Stream player was asked to handle playerreq. We start to play. ", 15, tag);
    startPlaySession((byte) 7, 0, new Boolean(false));
  }

  /**
   * Unlike onPlayerRequest, passes the player's retainSession field.
   */
  protected final void restartPlaySession(final byte mode, final long seekValue)
  {
    startPlaySession(mode, seekValue, retainSession);
  }

  @Override
  public final void notifyValues(final String[] baseNames, final int[] avs)
  {
    if (multiStreamInfoListener == null) {
      PrironoSystem.log("We got some multi stream stream info (" + baseNames.length + " basestreams), but no " +
        "multiStreamInfoListener was registered on the StreamPlayer.", 15, tag);
      return;
    }
    PrironoSystem.log("Calling multiStreamInfo listener with new info (" + baseNames.length + " basestreams).", 15, tag);

    multiStreamInfoListener.notifyValues(baseNames, avs);
  }

  /**
   * Returns the current pull session; ChildSessionCompletedListener acts only when the closed
   * session is this one.
   */
  @Override
  protected final SeldeLix tryFinish()
  {
    return pullSession2;
  }

  /**
   * Never returns null; an unset method is reported as an empty string.
   */
  @Override
  public final String validationMethod()
  {
    return validationMethod == null ? "" : validationMethod;
  }
}
