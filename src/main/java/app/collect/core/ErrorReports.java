package app.collect.core;

/**
 * Describes threads and their stacks for error reports.
 */
public final class ErrorReports {
  /** How many traces sampleTrace has taken. */
  private static long samples;

  private ErrorReports() {}

  /** Returns the name, state and stack of the given thread, one frame a line. */
  public static String dumpThread(Thread thread) {
    StringBuilder sb = new StringBuilder();
    sb.append('"').append(thread.getName()).append("\" ").append(thread.getState());
    StackTraceElement[] frames = thread.getStackTrace();
    for (int i = 0; i < frames.length; i++) {
      sb.append("\n\tat ").append(frames[i]);
    }
    return sb.toString();
  }

  /** Returns the dump of the calling thread. */
  public static String currentContext() {
    return dumpThread(Thread.currentThread());
  }

  /** Returns the dumps of all live threads. */
  public static String describeState() {
    StringBuilder sb = new StringBuilder();
    // Twice the count plus one leaves room for threads started before enumerate; enumerate drops
    // any that do not fit.
    Thread[] threads = new Thread[Thread.activeCount() * 2 + 1];
    int n = Thread.enumerate(threads);
    for (int i = 0; i < n; i++) {
      sb.append(dumpThread(threads[i])).append('\n');
    }
    return sb.toString();
  }

  /** Returns the calling thread's name and the frame that called this, and counts the sample. */
  public static String sampleTrace() {
    // The counter changes under the class lock that sampleCount also takes.
    synchronized (ErrorReports.class) {
      samples++;
    }
    StackTraceElement[] frames = new Throwable().getStackTrace();
    // Frame 0 is this method, so frame 1 is its caller; with a shorter stack only the name is
    // shown.
    return Thread.currentThread().getName() + (frames.length > 1 ? " at " + frames[1] : "");
  }

  /** Returns how many traces sampleTrace has taken. */
  public static synchronized long sampleCount() {
    return samples;
  }
}
