/*
 * Reusable daemon worker thread for a ThreadPool. The pool hands it work through assign, which
 * moves the state from 0 (waiting) to 1 (assigned); run then calls the task's stop method, sets
 * the task's state to 2 and wakes its waiters, and puts itself back on the pool's idle list. State
 * 2 means the thread is leaving its loop; after a 30-second idle wait, a park, or once the pool
 * stops running it ends and hands itself to releaseThread.
 */
package app.net;

import app.collect.LinkedChain;
import app.collect.ListNode;
import app.platform.Platform;

public final class OctoThread extends Thread
{
  /**
   * 0 waiting for work, 1 task assigned, 2 leaving the loop; read and written under monitor.
   */
  private int state;

  /**
   * Set by assign and cleared after each run; both writes happen under monitor.
   */
  private OctoThread2 task;

  private final Monitor monitor = Monitor.monitorFor(this);

  private final ThreadPool pool;

  /**
   * When true the thread returns to the pool's idle list after each task instead of parking.
   */
  private boolean recycle = true;
  long startTime;

  public final void run()
  {
    try {
      Platform.current();
      this.startTime = -1L;
      try
      {
        Platform.current();
      }
      catch (Throwable startError)
      {
        System.err.println("In octothread (0): " + MonotonicClock.stackTraceOf(startError));
      }
      while (true) {
        synchronized (this.monitor)
        {
          // Only a waiting thread sleeps; the wait ends on notify from assign or park, or after 30
          // seconds.
          if (this.state == 0)
            try
            {
              this.monitor.wait(30000L);
            }
            catch (InterruptedException interrupt)
            {
              System.err.println("Unexpected interrupt in OctoThread: " + interrupt);
            }

          // No task after the wait (timeout or park) ends the loop; state 2 makes later assign
          // calls return false.
          if (this.state != 1) {
            this.state = 2;

            break;
          }
        }
        try
        {
          this.task.stop();
        }
        catch (Throwable taskError) {
          // The initializer wrapper is unwrapped so the log and the handler see the underlying
          // cause.
          if ((taskError instanceof ExceptionInInitializerError))
            taskError = taskError.getCause();
          Log2.log(taskError, "Caught on toplevel in reusablethread " + OctoThread2.currentName(), 5, "octothread");
          ThreadErrorHandler.handle(taskError);
        }
        // interrupted() also clears the interrupt flag, so an interrupt left by one task does not
        // reach the next.
        if (interrupted()) {
          Log2.log("Terminated OctoThread was in interrupted state", null, 5, "octothread");
        }
        OctoThread2 finishedTask = this.task;
        // The task's state is set under the task's own lock, and notifyAll wakes every thread
        // waiting on that lock.
        synchronized (finishedTask.lock)
        {
          finishedTask.boundThread.setName("Sleeping OctoThread");
          finishedTask.state = 2;
          finishedTask.lock.notifyAll();
        }

        // The thread must be back in state 0 before it rejoins the idle list, because assign
        // asserts that state.
        synchronized (this.monitor) {
          this.task = null;
          this.state = 0;
        }
        if (this.recycle) {
          ThreadPool threadPool = this.pool;
          synchronized (threadPool.lock)
          {
            // A pool that is no longer running takes no idle threads, so this one parks and exits
            // on the next pass.
            if (threadPool.running) {
              LinkedChain idleThreads = threadPool.idleThreads;
              ListNode node = idleThreads.newNode(this);
              // An empty list has no head whose links can be spliced, so the first node goes
              // through linkFirst.
              if (idleThreads.head == null)
                idleThreads.linkFirst(node);
              else {
                // Insert at the front of the circular idle list.
                node.next = idleThreads.head;
                node.prev = idleThreads.head.prev;
                idleThreads.head.prev.next = node;
                idleThreads.head.prev = node;
                idleThreads.head = node;
              }
            }
            else
              park();
            continue;
          }
        }
        // Without recycling the thread parks and leaves the loop on the next pass.
        park();
      }
    }
    catch (Throwable fatalError)
    {
      try
      {
        System.err.println("In octothread (1): " + MonotonicClock.stackTraceOf(fatalError));
      } finally {
        try {
          Platform.current();
        }
        catch (Throwable exitError)
        {
          System.err.println("In octothread (2): " + MonotonicClock.stackTraceOf(exitError));
        }
        // Even after a fatal error the thread hands itself to releaseThread before returning.
        this.pool.releaseThread(this);
      }

      return;
    }
    try
    {
      Platform.current();
    }
    catch (Throwable exitError)
    {
      System.err.println("In octothread (2): " + MonotonicClock.stackTraceOf(exitError));
    }
    // The normal exit from the loop also hands the thread to releaseThread.
    this.pool.releaseThread(this);
  }

  /**
   * Moves the thread to state 2 and wakes it so run leaves its loop; parking while a task is
   * assigned is an assertion failure.
   */
  private void park()
  {
    synchronized (this.monitor) {
      if (this.state == 1)
        Assert.fail("prirono.lang.ReuseableThread.java(ReuseableThread.java:100)");
      this.state = 2;
      this.monitor.notify();
    }
  }

  /**
   * Gives an idle thread its next task. Returns false if the thread is already leaving (state 2),
   * so the caller must use another thread; any state other than 0 or 2 fails the assertion.
   */
  final boolean assign(OctoThread2 newTask) {
    synchronized (this.monitor) {
      if (this.state == 2) {
        return false;
      }
      if (this.state != 0) {
        Assert.fail("Not in waiting state");
      }
      this.task = newTask;
      this.state = 1;
      this.monitor.notify();
      return true;
    }
  }

  /**
   * Priority is taken from the pool's maxSize; as a daemon the thread does not keep the JVM alive.
   */
  OctoThread(ThreadPool threadPool) {
    this.pool = threadPool;
    setPriority(threadPool.maxSize);
    setDaemon(true);
    this.state = 0;
  }

  /**
   * Reads the task under monitor so callers see the value set by assign or cleared by run.
   */
  final OctoThread2 currentTask() {
    synchronized (this.monitor) {
      return this.task;
    }
  }
}
