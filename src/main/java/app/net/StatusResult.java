/*
 * Base result that holds a status code, starting at 10000, and an optional value. Success, failure
 * and the closed state (code 40001) all come from the code. The reason uses the value's text when
 * a value is set, otherwise the code's description.
 */
package app.net;

public abstract class StatusResult extends AbstractShutdownListener implements ConnectionProtocol {
   protected Object value;
   protected int code = 10000;

   public final boolean isFailed() {
      return StatusCodes.isShutdownCode(this.code);
   }

   @Override
   public final boolean isSuccess() {
      return StatusCodes.isRunningCode(this.code);
   }

   @Override
   public final String getReason() {
      return this.value != null ? this.value.toString() : StatusCodes.describe(this.code);
   }

   @Override
   public final Object getPayload() {
      return this.value;
   }

   @Override
   public final int getCode() {
      return this.code;
   }

   @Override
   public final boolean isClosed() {
      return this.code == 40001;
   }
}
