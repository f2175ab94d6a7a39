/*
 * Base for live and on-demand time info. It holds the live flag, the local clock value and the
 * stream position parsed by the subclasses, and it prints the clock as an ISO timestamp.
 */
package app.stream;

import app.util.IsoTimestampPattern;

public class TimeInfo {
	
  protected TimeInfo(final boolean live, final long currentTimeMS, final long serverTimeMS) {
    this.live = live;
    this.clock = currentTimeMS;
    // The stream position the subclass read from the server XML is stored as offset.
    this.offset = serverTimeMS;
  }

  public final long clock;

  /** Stream time position */
  public final long offset;
  public final boolean live;

  @Override
  public final String toString() {
    return "TimeInfo: " + (live ? "Live" : "Ond") + ", clock: " + new IsoTimestampPattern(clock);
  }
}
