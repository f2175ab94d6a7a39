/*
 * A stop reason that carries a label and a target beside its cause. toString prints "[..]" and the
 * innermost cause that is not itself chained. writeTo prints the label and a description of the
 * target.
 */
package app.net;

import app.util.Appendable;
import app.util.CharArray;
import app.util.TextAppender;

public final class ChainedStopReason extends StopReason implements Appendable, ResultSource {
   final String label;
   final Object target;

   @Override
   public final String toString() {
      CharArray out = new CharArray();
      this.append2(out);
      return out.toString();
   }

   ChainedStopReason(String label, Object target, Object cause) {
      super(cause, (byte)0);
      this.label = label;
      this.target = target;
   }

   @Override
   public final void writeTo(TextAppender out) {
      out.appendString("..");
      if (this.label != null) {
         out.appendString(this.label);
      }

      // A Class target prints its name. A target that is the cause itself, as StopReason.ofValue
      // builds, prints "(just stop)".
      if (this.target instanceof Class) {
         out.appendString(((Class)this.target).getName());
      } else if (this.target == this.cause) {
         out.appendString("(just stop)");
      } else if (this.target == null) {
         out.appendString("(null)");
      } else {
         out.appendObject(this.target);
      }

   }

   @Override
   public final TextAppender append2(TextAppender out) {
      return out.appendString("[..]").appendObject(this.rootCause());
   }

   @Override
   public final Object inner() {
      return this.cause;
   }

   /**
    * Keeps this label and target and swaps in only the new cause.
    */
   @Override
   public final StopReason chain(Object newCause) {
      return new ChainedStopReason(this.label, this.target, newCause);
   }
}
