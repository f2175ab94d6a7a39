/*
 * Task that passes the parent's current stop status to one listener. Equality and hashing use that
 * listener's identity, so two stoppers for the same listener count as one in hashed collections.
 */
package app.net;

public final class ChildStopper  implements Task {
   final ShutdownBase parent;
   final Listener2 target;

   @Override
   public final boolean equals(Object other) {
      return other instanceof ChildStopper && ((ChildStopper)other).target == this.target;
   }

   @Override
   public final void run() {
      this.target.onEvent(this.parent.obtainStopStatus());
   }

   ChildStopper(ShutdownBase parent, Listener2 target) {
      this.parent = parent;
      Assert.requireNonNull(target);
      this.target = target;
   }

   @Override
   public final int hashCode() {
      return System.identityHashCode(this.target);
   }

   @Override
   public final String toString() {
      return "ChildStopperEq of " + this.target;
   }
}
