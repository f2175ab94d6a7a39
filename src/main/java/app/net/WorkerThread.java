/*
 * Runs one SyncComponent's work on its own thread. stop registers the current thread in the shared
 * component map, wakes the component core, executes the start arguments and then loops in
 * runScheduler until the shutdown flag is set. Its finally block unregisters the thread, logs
 * unfinished scheduled work and releases the registration under the registry. Each scheduler pass,
 * under the component lock, moves ready tasks into the local taskQueue or waits for the next due
 * time. runSlice then runs those tasks and every due scheduled runnable.
 */
package app.net;

import app.collect.Cursor;
import app.collect.RingBuffer;
import app.collect.core.ErrorReports;
import app.platform.Platform;
import app.util.CallbackListener;
import app.util.CharArray;
import app.util.LevelQueue;
import app.util.TextUtils2;

public final class WorkerThread extends OctoThread2
{
  final SyncComponent component;
  /**
   * Batch for the current slice. It is cleared at the start of each pass, filled only under the
   * component lock and drained outside it.
   */
  final RingBuffer taskQueue = new RingBuffer(32, (byte) 0);
  /**
   * Set to the earliest pending key when going idle, to lastScheduled + 1 when timeouts were
   * demoted, or to 0 when nothing is pending.
   */
  long nextWake = 0L;

  WorkerThread(SyncComponent paramWorkerFacade)
  {
    super("/" + paramWorkerFacade.name, (byte) 0);
    this.component = paramWorkerFacade;
  }

  static SyncComponent componentOf(WorkerThread paramWorkerThread)
  {
    return paramWorkerThread.component;
  }

  @Override
  public final void stop()
  {

    if (this.component.description != null) {
      String localTag = this.component.description;
      synchronized (this.lock) {
        this.context = new Tag(localTag);
        if (this.boundThread != null) {
          this.boundThread.setName(super.qualifiedName());
        }
      }
    }
    
    Platform.current();
    Log2.log("Internal thread '" + this.component.name
        + "' by developer " + this.component.priority
        + " started. Native thread id is " + -1, 15, "syncts");
    ErrorReports.currentContext();
    // Each thread maps to at most one component; an existing mapping for this thread fails the
    // assertion.
    synchronized (SyncComponent.allComponents()) {
      if (SyncComponent.sharedMap().put(Thread.currentThread(),
          this.component) != null) {
        Assert.check(
            false,
            "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:777)");
      }
    }

    try {
      try
      {
        this.component.idle = false;

        if (this.component.componentCore != null) {
          this.component.componentCore.wake(this.component);
        }
        SocketAddress2 syncFn = SyncComponent.getSyncFn(this.component);
        Object empty = SocketAddress2.EMPTY;
        String[] arrayOfString = syncFn.segments;

        int port = syncFn.port;
        int depth = syncFn.depth;
        DottedName localDottedName1 = syncFn.kind;
        String[] arrayOfString2 = new String[localDottedName1.parts.length + 1];

        System
            .arraycopy(localDottedName1.parts, 0, arrayOfString2, 0,
                localDottedName1.parts.length);
        arrayOfString2[localDottedName1.parts.length] = "component"
            .intern();
        DottedName localDottedName2 = new DottedName(arrayOfString2);

        new SocketAddress2 (arrayOfString, port, depth,
            localDottedName2);
        SyncComponent.updateTimeStatic(this.component);

        // The notifier is posted before execute, so it is registered when the start arguments run.
        this.component.startArgs.post(new MainCompletionNotifier(this));
        this.component.startArgs.execute();

        runScheduler();

      }
      catch (Throwable localThrowable2) {
        // Any throwable clears immortal, marks the component closing and disables resources;
        // checked throwables are rethrown wrapped in RuntimeException.
        Log2.log(localThrowable2, "When doing scheduleded work", 5, "syncts");
        this.component.immortal = false;
        this.component.closing = true;
        ResourceBase.disable();
        if (localThrowable2 instanceof RuntimeException) {
          throw (RuntimeException) localThrowable2;
        }
        if (localThrowable2 instanceof Error) {
          throw (Error) localThrowable2;
        }
        throw new RuntimeException(localThrowable2);
      }
    }
    finally
    {
      synchronized (SyncComponent.allComponents()) {
        // Removing the mapping must return this component; anything else fails the assertion.
        if ((SyncComponent) SyncComponent.sharedMap().remove2(Thread.currentThread()) != this.component) {
          Assert.check(
              false,
              "prirono.syncexec2.SyncTSComponent.java(SyncTSComponent.java:807)");
        }
      }
      if (!this.component.isShutdown()) {
        Log2.log(
            "Worker thread in " + this.component
                + " exits without being shut down", 10, "syncts");
        SyncComponent.hasPendingShutdown(this.component);
      }
      // Leftover pending runnables are logged only when the shutdown flag is clear and the
      // component is not closing. Errors raised while logging propagate; other throwables are only
      // logged.
      if (!this.component.shutdownFlag) {
        try {
          if ((!this.component.closing)  && (!this.component.pendingRunnables.isEmpty()))
          {
            CharArray localCharSequence = new CharArray();
            Cursor localIterator = this.component.pendingRunnables.entryCursor();
            while (localIterator.hasNext()) {
              localCharSequence.appendObject(localIterator.next())
                  .appendChar('\n');
            }

            if (!localCharSequence.isEmpty()) {
              Log2.log(localCharSequence, 
                  this
                      + "' is shutdown but has "
                      + this.component.pendingRunnables.size()
                      + " things to do in the future", 5, "syncts");

              Log2.log("Tasks which are not yet completed before "
                  + 
                  this.component.getMillis() + ":\n"
                  + TextUtils2.formatMap(this.component.pendingRunnables), 20,
                  "syncts");
            }

          }
        }
        catch (Throwable localThrowable4)
        {
          if ((localThrowable4 instanceof Error)) {
            throw ((Error) localThrowable4);
          }
          Log2.log(localThrowable4, "When calling exit handlers", 5, "syncts");
        }

      }

      SyncComponent.getRegistry().acquire();
      SyncComponent.releaseRegistration(this.component);
      Log2.log("Internal thread '" + this.component.name
          + "' exits with status " + this.component.getReason(), 15, "syncts");

      SyncComponent.idler(this.component);
      SyncComponent.getRegistry().release();
    }
  }

  /**
   * lastTaskStart is fixed before running, so only runnables due by then run. For example, with
   * lastScheduled 500, entries at 490 and 500 run and one at 501 waits. Both loops stop as soon as
   * the shutdown flag is set.
   */
  private void runSlice() {

    if (this.component.componentCore != null) {
      SyncComponent.setFlagged(this.component,
          this.component.componentCore.wake(this.component));
    }

    if (this.component.watchdogCountdown > 0) {
      CharArray localStringBuilder = new CharArray();
      Cursor localIterator = this.taskQueue.iterator();
      while (localIterator.hasNext()) {
        localStringBuilder.appendString("\n  ").appendObject(
            localIterator.next());
      }
      Log2.log(this + " starts slice with " + this.taskQueue.size
          + " toRunNow tasks:" + localStringBuilder, 20, "syncts");
    }

    this.component.lastTaskStart = this.component.lastScheduled;
    while ((!this.taskQueue.isEmpty()) && (!this.component.shutdownFlag)) {
      runTask((Runnable) this.taskQueue.removeFirst());
    }

    while (!this.component.shutdownFlag) {
      Long localLong = (Long) this.component.pendingRunnables.peekKey();
      if ((localLong == null)
          || (localLong.longValue() > this.component.lastTaskStart)) {
        break;
      }
      runTask((Runnable) this.component.pendingRunnables.poll());
    }
  }

  /**
   * The inner loop leaves only through sentinels. Long.MIN_VALUE + 2 means there is work, so it
   * breaks to runSlice. Long.MIN_VALUE + 1 means the component is shut down with no listeners
   * left, which ends the scheduler. Any other value is a wait passed to the idler.
   */
  private void runScheduler() 
  {
    while (!this.component.shutdownFlag)
    {
      this.taskQueue.clear();
      synchronized (this.component.lock) {
    	 while (true)
    	    {
	        this.component.idle = false;
	        int i = 0;
	  
	        // Time is refreshed only every getCounter tasks. For example, with counter 100, a mark
	        // of 300 and taskCount 300, the mark moves to 400. i records the refresh so the idle
	        // path can skip it.
	        if (this.component.taskCount >= SyncComponent.getTimeMark(this.component))
	        {
	          SyncComponent.updateTimeStatic(this.component);
	          
	          SyncComponent.setTimeMark(this.component, this.component.taskCount + SyncComponent.getCounter(this.component));
	          i = 1;
	        }
	          
	        if (!this.component.taskQueue.isEmpty())
	        {
	          this.taskQueue.addAllBuffer(this.component.taskQueue);
	        }
	        if (!this.component.idleQueue.isEmpty())
	        {
	          this.taskQueue.addAllBuffer(this.component.idleQueue);
	        }
	        // Delayed tasks are taken one per pass, and only when nothing else is ready, from the
	        // lowest non-empty level. size is decremented first, and finding every level empty
	        // fails the assertion.
	        if ((this.taskQueue.isEmpty()) && (!this.component.delayedQueue.isEmpty())) {
	            // take the first entry of the lowest non-empty level
	            LevelQueue delayed = this.component.delayedQueue;
	            Object next;
	            if (!delayed.isEmpty()) {
	              delayed.size--;
	              int level = 0;
	              while (true) {
	                if (level >= delayed.levels.length) {
	                  Assert.fail("Concurrent error in LevelArray? " + delayed.size);
	                  next = null;
	                  break;
	                }
	                RingBuffer queue = delayed.levels[level];
	                if (!queue.isEmpty()) {
	                  next = queue.removeFirst();
	                  break;
	                }
	                level++;
	              }
	            } else {
	              next = null;
	            }
	            this.taskQueue.add(next);
	          }

	        // Timeout tasks run directly only if the refreshed time is less than 10 past
	        // lastSliceTime; otherwise the idle path below demotes them.
	        if ((this.taskQueue.isEmpty()) && (!this.component.timeoutQueue.isEmpty()) && (SyncComponent.updateTimeStatic(this.component) < this.component.lastSliceTime + 10L))
	        {
	          this.taskQueue.addAllBuffer(this.component.timeoutQueue);
	          this.component.timeoutQueue.clear();
	        }
	        long l;
	        decide: {
	        // Once shut down and idle, cached protocols go to one ChildShutdownTask. With an empty
	        // cache the once-only callbacks run, or the scheduler returns if they have no
	        // listeners.
	        if ((this.taskQueue.isEmpty()) && (this.component.isShutdown()))
	        {
	          if (!this.component.cache.isEmpty()) {
	            ConnectionProtocol[] arrayOfErrorPipe = new ConnectionProtocol[this.component.cache.size];
	            this.component.cache.fillValues(arrayOfErrorPipe);
	            this.component.cache.clear();
	            this.taskQueue.add(new ChildShutdownTask(this, arrayOfErrorPipe));
	          }
	          else {
	            CallbackListener listener = this.component.callbacks;
	            Assert.check(listener.once, "prirono.util.Listener.java(Listener.java:41)");
	            if (listener.listeners == null) {
	              l = -9223372036854775807L;
	              break decide;
	            }
	            this.taskQueue.add(this.component.callbacks);
	          }
	          
	          if (this.taskQueue.isEmpty()) {
	            l = -9223372036854775806L;
	            break decide;
	          }
	              
	        }

	        if (!this.taskQueue.isEmpty()) {
	          this.component.sliceCountCache += 1L;
	          l = -9223372036854775806L;
	        } else {
	          if (i==0) {
	              SyncComponent.updateTimeStatic(this.component);
	          }
	          // With nothing pending, the wait is 0. Otherwise it is the time until the earliest
	          // key, for example 50 for key 1050 at lastScheduled 1000; a key that is already due
	          // runs at once.
	          if (this.component.pendingRunnables.isEmpty())  {
	            l = 0L;
	            this.nextWake = 0L;
	            
	          }
	          else {
	            this.nextWake =   (Long) this.component.pendingRunnables.peekKey();
	            
	            if (this.nextWake <= this.component.lastScheduled) {
	              this.component.sliceCountCache += 1L;
	              l = -9223372036854775806L;
	              break decide;
	            }
	            
	            l = MonotonicClock.requirePositive(this.nextWake - this.component.lastScheduled);
	          }
	          
	          
	          // Leftover timeouts are demoted to delayed level 4, and the wait is cut to 1 so that
	          // the next pass picks them up.
	          if (!this.component.timeoutQueue.isEmpty())
	          {
	            do {
	                Runnable localRunnable = (Runnable)this.component.timeoutQueue.removeFirst();
	                this.component.delayedQueue.addAtLevel(4, localRunnable); } while (!this.component.timeoutQueue.isEmpty());
	            l = 1L;
	            this.nextWake = this.component.lastScheduled + 1L;
	            this.component.lastSliceTime = this.component.lastScheduled;
	          }
	          this.component.lastTask = null;
	          this.component.sliceCount += 1L;
	          this.component.idle = true;
	        } 
	        }
	      if (l == -9223372036854775806L)
	      {
	        break;
	      }
		      if (l == -9223372036854775807L)
		      {
		        return;
		      }
	      
		      SyncObject waker = SyncComponent.idler(this.component);
		      Object monitor = this.component.lock;
		      waker.post(l);
   	  }
      }
      runSlice();
    }
  }

  /**
   * Each task raises taskCount, which drives the time-refresh mark, and becomes lastTask. Errors
   * propagate; other throwables are logged and sent to the dispatcher, so the slice continues.
   */
  private void runTask(Runnable paramRunnable)
  {
    this.component.taskCount += 1L;
    this.component.lastTask = paramRunnable;
    if ((SyncComponent.isFlagged(this.component)) ||
      (this.component.watchdogCountdown > 0)) {
      Log2.log(this + " will now run '" + paramRunnable + "'", 100,
          "syncts");
      SyncComponent.setFlagged(this.component, false);
    }
    try {
      paramRunnable.run();
    } catch (Throwable localThrowable) {
      if ((localThrowable instanceof Error)) {
        throw ((Error) localThrowable);
      }
      Log2.log(localThrowable, "Caught in " + this + " while running "
          + paramRunnable, 5, "syncts");
      SyncComponent.getDispatcher(this.component).handle(localThrowable);
    }
  }
}
