/*
 * Interface for writing log events and records, reporting log configuration and flushing pending
 * output.
 */
package app.net;

public abstract interface EventSink {
  public abstract void logEvent(Object value, String message, int level, String category);

  public abstract void flush();

  public abstract void log(SystemContext record);

  public abstract void report(LogConfig config);
}
