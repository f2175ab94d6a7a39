/*
 * Describes one playback source parsed from a configuration XML node: a playerurl is required, the
 * numeric settings are optional and default to -1, and each streamsignal child becomes a
 * StreamCommand in a ring buffer. As a PlaybackCallback, it schedules a StreamStopTask on failure
 * or a StreamSignalTask on success through the sync component's scheduleMT. The package-level
 * static accessors let those tasks read its statistic, play session and signals, and mark it
 * finished.
 */
package app.stream;

import app.net.SyncComponent;
import app.collect.Cursor;
import app.collect.RingBuffer;
import app.stream.api.PlaybackCallback;
import app.util.DecodeException;
import app.util.ValueParser;
import util.xml.XmlNode;

public final class PlayerSource implements PlaybackCallback {
	private final RingBuffer signals = new RingBuffer();

  protected Runnable callback = null;
  private final QosStatistic state;
	private final SyncComponent sync;
	private final PlaySession playSession;
  public final long duration;

  public final String playerUrl;

  /**
   * Set only by markFinished.
   */
  boolean finished;

  long position;
  long seekOffset;
  
  private final long startTime;

  /**
   * -1 when the extralatency attribute is absent, as with duration, seekOffset and startTime.
   */
  final long extraLatency;

  public final boolean playAfterBuffer;

  public PlayerSource(XmlNode conf, QosStatistic state, PlaySession playSession, SyncComponent sync) throws DecodeException {
    this.state = state;
		this.sync = sync;
  	this.playSession = playSession;

    this.playerUrl = conf.getAttribute("playerurl", null);
    // Throws before the statistic is reset, so a config without playerurl leaves the state
    // untouched.
    if (this.playerUrl == null) throw new DecodeException("no playerurl attribute in url");

    if (state != null) state.reset();
    try {
      // Only "true", in any letter case, enables this flag; an absent or other value reads as
      // false.
      this.playAfterBuffer = conf.getAttribute("playafterbuffer", "false").equalsIgnoreCase("true");
      this.duration = ValueParser.parseLong(conf.getAttribute("duration", "-1"));
      this.seekOffset = ValueParser.parseLong(conf.getAttribute("seekoffset", "-1"));

      this.startTime = ValueParser.parseLong(conf.getAttribute("starttime", "-1"));
      this.extraLatency = ValueParser.parseLong(conf.getAttribute("extralatency", "-1"));

      // The statistic may report only when playAfterBuffer is false.
      if (state != null) state.canReport = !this.playAfterBuffer;

      Cursor c = conf.getChildrenNamed("streamsignal").iterator();
      XmlNode streamSignal;
      while (c.hasNext()) {
        streamSignal = (XmlNode) c.next();
        this.signals.add(new StreamCommand(streamSignal));
      }
    } catch (DecodeException e) {
      // Any DecodeException from the number parsing or from building a StreamCommand is wrapped in
      // a new one whose message includes the original.
      throw new DecodeException("Integer parse error in url: " + e);
    }
  }

  static QosStatistic stateOf(PlayerSource source) {
    return source.state;
  }

  static void markFinished(PlayerSource source) {
    source.finished = true;
  }

  static PlaySession playSessionOf(PlayerSource source) {
    return source.playSession;
  }

  @Override
  public final void onFailure() {
  	this.sync.scheduleMT(new StreamStopTask(this));
  }
  @Override
  public final void onSuccess() {
  	this.sync.scheduleMT(new StreamSignalTask(this));
  }

  static RingBuffer signalsOf(PlayerSource source) {
    return source.signals;
  }
}
