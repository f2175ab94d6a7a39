/*
 * Reason for stopping. It holds a cause and always reports key 40004. Plain instances wrap a
 * message, and ChainedStopReason adds a label and a target.
 */
package app.net;

public class StopReason implements RunnableSpec {
   public static final StopReason STOP_CALLED = new StopReason("Stop called");
   public static final StopReason SHUTDOWN_STOP = new StopReason("SHUTDOWN_STOP_CALLED");
   public static final StopReason COMPLETED = new StopReason("Completed");
   final Object cause;

   /**
    * A plain reason drops nothing but its cause; ChainedStopReason overrides this to keep its
    * label and target.
    */
   StopReason chain(Object newCause) {
      return new StopReason(newCause);
   }

   public static StopReason of(Listener2 listener, Object cause) {
      return new ChainedStopReason(null, describeCallback(listener), cause);
   }

   @Override
   public final Object getValue() {
      return this;
   }

   public final StopReason withLabel(String label, Listener2 listener) {
      return new ChainedStopReason(label, describeCallback(listener), this);
   }

   /**
    * Starts from this.cause and follows chained causes. For example, A chained on B, which is
    * chained on the string "Stop", yields "Stop".
    */
   final Object rootCause() {
      Object obj;
      for(obj = this.cause; obj instanceof ChainedStopReason; obj = ((ChainedStopReason)obj).cause) {
      }

      return obj;
   }

   private StopReason(Object cause) {
      this.cause = cause;
   }

   StopReason(Object cause, byte marker) {
      this(cause);
   }

   /**
    * Records the listener's class rather than the instance, or the text "(null)" for no listener.
    */
   private static Object describeCallback(Listener2 listener) {
      return listener == null ? "(null)" : listener.getClass();
   }

   @Override
   public final int getKey() {
      return 40004;
   }

   @Override
   public String toString() {
      return this.cause.toString();
   }

   public StopReason(String message) {
      this((Object)message);
   }

   /**
    * A stop reason for a value, under the names the callers use.
    */
   public static final StopReason of(Object obj) {
      return ofValue(obj);
   }

   public static final StopReason wrap(Object obj) {
      return ofValue(obj);
   }

   /**
    * The value serves as both target and cause, which ChainedStopReason prints as "(just stop)".
    */
   public static final StopReason ofValue(Object obj) {
      return new ChainedStopReason(null, obj, obj);
   }
}
