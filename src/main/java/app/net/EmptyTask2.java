package app.net;

/**
 * Asynchronous operation with an empty body, built with a null argument.
 */
public final class EmptyTask2 extends AsyncOperation {
   @Override
   protected final void execute2() {
   }

   protected EmptyTask2() {
      super(null);
   }
}
