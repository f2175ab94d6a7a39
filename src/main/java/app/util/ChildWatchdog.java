package app.util;

import app.net.Log2;

/**
 * Runnable that logs the exit value of a child process, destroys the
 * process and shuts down its owner.
 */
@SuppressWarnings("synthetic-access")
public final class ChildWatchdog implements Runnable {

   final ChildProcess process;

   @Override
   public final void run() {
      // A process that is not yet marked stopped goes through checkFlag40099 before it is logged
      // and torn down.
      if (!process.isStopped())
         ChildProcess.checkFlag(process);
      // exitValue() throws IllegalThreadStateException if the child is still running, so this task
      // must only run after the child has terminated.
      Log2.log("Shutsdown and completes because child process "
            + ChildProcess.processOf(process) + " terminated with exit value "
            + ChildProcess.processOf(process).exitValue(), 15,
            "pchild");
      // The child is destroyed before its owner is shut down.
      ChildProcess.processOf(process).destroy();
      process.shutdown();
   }

   /**
    * Constructor.
    */
   ChildWatchdog(final ChildProcess process) {
      this.process = process;
   }

}
