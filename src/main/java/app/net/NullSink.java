/*
 * Class with no fields or methods whose constructor only this package can call.
 */
package app.net;

public final class NullSink {

   NullSink() {
   }
}
