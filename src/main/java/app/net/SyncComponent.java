/*
 * Single-threaded task component: start creates one WorkerThread, and most methods expect to be
 * called on that thread, which verifyThread checks by logging only. Work arrives through several
 * queues: schedule fills taskQueue and scheduleSafe level 3 of delayedQueue on the owning thread,
 * scheduleMT lets other threads fill idleQueue under the syncObject lock, and scheduleDelayed keys
 * runnables to due times in pendingRunnables. Time is read once per updateTime and reused by now
 * and scheduleDelayed. checkBusyLooping compares progress counters between watchdog ticks and
 * escalates repeated stalls to Watchdog.check.
 */
package app.net;

import app.ComponentHost;
import app.collect.Comparators;
import app.collect.HeapMap;
import app.collect.ObjectHashMap;
import app.collect.RingBuffer;
import app.util.CallbackListener;
import app.util.CharArray;
import app.util.CountingLock;
import app.util.LevelQueue;
import app.util.Pool;
import app.util.RunnableFactory;
import app.net.util.Delegate;
import app.net.util.SharedState;
import app.util.TimeFormat;
import app.util.Timestamps;

public final class SyncComponent extends MultiThreadShutdown implements ComponentHandle, TimeSource, Clock {

   static ErrorHandler getDispatcher(SyncComponent component) {
      return component.dispatcher;
   }

   /**
    * These four statics are shared by every component and reached through the static accessors
    * below.
    */
   private static final Monitor ALL_COMPONENTS = Monitor.monitorFor("SyncTSComponent.allComponents");
   private static final ObjectHashMap SHARED_MAP = new ObjectHashMap();
   private static final SharedState SHARED_STATE = new SharedState();
   private static final CountingLock REGISTRY = new CountingLock();
   /**
    * Created by start; isCurrentThread compares the calling thread with it.
    */
   WorkerThread thread;
   private long lastTimeMark;
   private SocketContext socketContext;
   private long lastSliceCountSnapshot;
   private long lastTaskCountSnapshot;
   long markedTime;
   AbstractClock octoClock;
   long lastTaskStart;
   long lastScheduled;
   long lastSliceTime;
   Stoppable startArgs;
   String description;
   final CallbackListener callbacks = new CallbackListener();
   /**
    * Runnables keyed to their due time and ordered by a heap; filled by scheduleDelayed and taken
    * out entry by entry through removeRunnable.
    */
   final HeapMap pendingRunnables = new HeapMap(Comparators.NATURAL);
   /**
    * Filled by schedule on the owning thread, without locking.
    */
   final RingBuffer taskQueue = new RingBuffer(16, (byte)0);
   /**
    * The queue other threads write to; scheduleMT and clearQueues touch it only while holding
    * syncObject.
    */
   final RingBuffer idleQueue = new RingBuffer(16, (byte)0);
   final LevelQueue delayedQueue = new LevelQueue();
   final RingBuffer timeoutQueue = new RingBuffer(0, (byte)0);
   /**
    * -1 means no reading yet; updateTime resets lastOctoTimeCache to -1 so getMillis reads the
    * clock again.
    */
   long lastOctoTime = -1L;
   long lastOctoTimeCache = -1L;

   /**
    * Set by markShutdown; once true, getCached stops opening protocols.
    */
   boolean shutdownFlag = false;
   boolean immortal = false;
   boolean closing = false;
   final ObjectHashMap cache = new ObjectHashMap(5, (byte)0);
   private int stateCounter = 0;
   private boolean stopRequested = false;
   private ErrorHandler dispatcher = new FatalErrorHandler(this);
   boolean idle = false;
   long sliceCount = 0L;
   long sliceCountCache = 0L;
   long taskCount = 0L;
   public Runnable lastTask = null;
   private long lastSliceSnapshot = -1L;
   /**
    * Watchdog.check sets this to 10, and each schedule, scheduleSafe or cross-thread scheduleMT
    * call logs and counts it down, so the next ten schedulings are logged.
    */
   int watchdogCountdown = 0;
   private boolean flagged = false;
   private int busyLoops = 0;
   private Watchdog watchdog = Watchdog.INSTANCE;
   final SyncObject syncObject;
   /**
    * Starts as syncObject and is woken by scheduleMT and checkBusyLooping.
    */
   private SyncObject idler;
   int priority;
   final ComponentHost environment;
   public final String name;
   private final SocketAddress2 syncFn;
   private final Delegate delegate;
   final WatchdogThread componentCore;

   /**
    * Returns false only when a cross-thread call finds the component failed; same-thread calls go
    * straight to schedule and return true.
    */
   public final boolean scheduleMT(Runnable runnable) {
      boolean accepted = true;
      if(this.isCurrentThread()) {
         this.schedule(runnable);
      } else {
         if(this.watchdogCountdown > 0) {
            Log2.log("Scheduling(MT) " + runnable + " in " + this.name, 148, "syncts");
            --this.watchdogCountdown;
         }

         synchronized(this.syncObject) {
            if(this.isFailed()) {
               Log2.log("Someone did a scheduleMT after " + this + " is shutdown: " + runnable, 10, "syncts");
               accepted = false;
            } else {
               this.idleQueue.add(runnable);
               // The add and wake happen under the syncObject lock, which DefaultSyncObject.wake
               // needs for notify.
               this.idler.wake();
            }
         }
      }

      return accepted;
   }

   public final SocketContext socketContext() {
      // Created on first call from the core that the environment reports.
      if(this.socketContext == null) {
         this.socketContext = new SocketContext(this.environment.socketCore(), this);
      }

      return this.socketContext;
   }

   @Override
   public final void onEvent(StopReason reason) {
      // swapStatus returns the old status, so only the first stop of a running component acts and
      // a repeat sees 10007 and does nothing. A component still in 10003 only gets a thread check;
      // others get a MainSyncTask through scheduleMT.
      int previous = this.swapStatus(10007);
      if(StatusCodes.isRunningCode(previous) && previous != 10007) {
         Log2.log(this + " was stopped", 15, "syncts");
         if(previous == 10003) {
            this.checkThread(reason);
         } else {
            this.scheduleMT(new MainSyncTask(this, reason));
         }
      }

   }

   @Override
   public final long now() {
      // Returns the time captured by the last updateTime, not a fresh reading.
      this.verifyThread();
      return this.lastTaskStart;
   }

   @Override
   public final long getMillis() {
      this.verifyThread();
      // One clock read per updateTime; later calls reuse the cached value.
      if(this.lastOctoTimeCache < 0L) {
         this.lastOctoTimeCache = this.octoClock.getMillis();
      }

      // A backward step is logged but still returned and recorded: a last value of 1000 and a new
      // reading of 990 log a message and return 990.
      if(this.lastOctoTimeCache < this.lastOctoTime) {
         CharArray message = new CharArray();
         message.appendString("Octotime went backwards from: " + Timestamps.format(this.lastOctoTime) + " (" + this.lastOctoTime + ") to: " + Timestamps.format(this.lastOctoTimeCache) + "(" + this.lastOctoTimeCache + ")");
         message.appendString("\n" + this.octoClock + " does not keep logging information");
         Log2.log(message, 5, "syncts");
      }

      this.lastOctoTime = this.lastOctoTimeCache;
      return this.lastOctoTimeCache;
   }

   private SyncComponent(ComponentHost environment, String name, int priority, SyncObject syncObject, SocketAddress2 syncFn) {
      super(syncObject);
      this.syncObject = syncObject;
      this.idler = syncObject;
      this.priority = priority;
      this.environment = environment;
      this.name = name;
      this.syncFn = syncFn;
      this.delegate = null;
      // Status 10003 is set here, and start proceeds only from it.
      this.swapStatus(10003);
      // The watchdog link is made last, after every field is set.
      this.componentCore = WatchdogThread.attach(this);
   }

   // Returns true while the working thread is not idle; on a watchdog tick without progress it reports a busy loop.
   final boolean checkBusyLooping(int interval, boolean watchdogTick) {
      boolean working = false;
      // Does nothing before start or without a thread.
      if(this.status != 10003 && this.thread != null) {
         synchronized(this.syncObject) {
            // A watchdog tick with sliceCount unchanged since the last call counts as a busy loop;
            // stalled is passed as true when no task started in that interval either.
            if(watchdogTick && this.sliceCount == this.lastSliceSnapshot) {
               String trace = this.thread.describeState();
               Log2.log(this + " seems to be busy looping.\n" + (this.sliceCountCache - this.lastSliceCountSnapshot) + " slices in last " + interval + " ms.\n" + (this.taskCount - this.lastTaskCountSnapshot) + " tasks started in last " + interval + " ms.\n" + (this.idle?"Working thread claims to be idling\n":"") + "Idler is " + this.idler + "\nLast task started is " + this.lastTask + (trace == null?"":"\n" + trace + "\n(Deobfuscation file: android-sdk-1603210@v332.map)"), 12, "syncts");
               ++this.busyLoops;
               Watchdog.check(this, trace, this.busyLoops, this.taskCount == this.lastTaskCountSnapshot);
            } else {
               // Any progress, or a call that isn't a watchdog tick, resets the count, so
               // Watchdog.check sees consecutive busy ticks only.
               this.busyLoops = 0;
            }

            // Snapshots are retaken on every call, so each comparison spans one interval.
            this.lastSliceSnapshot = this.sliceCount;
            this.lastSliceCountSnapshot = this.sliceCountCache;
            this.lastTaskCountSnapshot = this.taskCount;
            // An idle thread is woken on each call; working is true only when it isn't idle.
            if(this.idle) {
               this.idler.wake();
            }

            if(!this.idle) {
               working = true;
            }
         }
      }

      return working;
   }

   final long updateTime() {
      // Both time fields take the same reading, which scheduleDelayed then uses as its base and
      // its floor.
      this.lastTaskStart = this.lastScheduled = this.syncObject.time();
      this.lastOctoTimeCache = -1L;
      return this.lastTaskStart;
   }

   static SyncObject idler(SyncComponent component) {
      return component.idler;
   }

   private static SyncComponent create0(ComponentHost environment, String name, int priority, SocketAddress2 syncFn) {
      DefaultSyncObject syncObject = new DefaultSyncObject(environment);
      // Without an explicit sync address, one is derived from the environment's syncFns with
      // segment 5 and the component name.
      SocketAddress2 fn = syncFn == null?environment.syncFns().withSegment(5, name):syncFn;
      return new SyncComponent(environment, name, priority, syncObject, fn);
   }

   public static final SyncComponent createComponent(ComponentHost environment, String name, SocketAddress2 syncFn) {
      return create0(environment, name, 0, syncFn);
   }

   static int getCounter(SyncComponent component) {
      return component.stateCounter;
   }

   static long updateTimeStatic(SyncComponent component) {
      return component.updateTime();
   }

   static boolean checkSpec(SyncComponent component, RunnableSpec spec) {
      return component.shutdownWith(spec);
   }

   static void setTimeMark(SyncComponent component, long mark) {
      component.lastTimeMark = mark;
   }

   public final void start(Stoppable startArgs) {
      // Proceeds only when the old status was 10003; otherwise it logs and starts nothing.
      if(this.swapStatus(10000) != 10003) {
         Log2.log(this + " is started twice or shutdown already: " + this.statusText(), 5, "syncts");
      } else {
         this.octoClock = this.environment.clock();
         this.startArgs = startArgs;
         this.thread = new WorkerThread(this);
         // The thread starts only if acquireId registers this component; releaseRegistration later
         // releases that id.
         if(this.acquireId((Object)this)) {
            this.thread.start();
         }
      }
   }

   public final boolean removeRunnable(Runnable runnable) {
      HeapMap pending = this.pendingRunnables;
      // The map entry is removed first, then its heap node; the pooled entry is recycled after its
      // value is popped, and true comes back only when a value was found.
      Pool entry = (Pool)pending.map.remove2(runnable);
      Object value;
      if(entry == null) {
         value = null;
      } else {
         pending.heap.remove(entry);
         value = entry.pop();
         pending.recycle(entry);
      }

      return value != null;
   }

   public final Task newTask(Runnable runnable) {
      return new DeferredRemoval(this, runnable);
   }

   public final void verifyThread() {
      // A wrong thread is only logged by checkThread; the call still goes on.
      if(!this.isCurrentThread()) {
         this.checkThread((Object)null);
      }

   }

   public final void scheduleSafe(Runnable runnable) {
      // Unlike schedule, null is rejected up front.
      Assert.requireNonNull(runnable);
      this.verifyThread();
      if(this.watchdogCountdown > 0) {
         Log2.log("Scheduling " + runnable + " in " + this.name, 148, "syncts");
         --this.watchdogCountdown;
      }

      this.delayedQueue.addAtLevel(3, runnable);
   }

   public final void checkThread(Object subject) {
      if(!this.isCurrentThread()) {
         Log2.log("Wrong working thread '" + OctoThread2.currentName() + "' for " + subject + " in synctscomponent " + this, 5, "syncts");
      }

   }

   public final boolean isStarted() {
      return this.status != 10003;
   }

   @Override
   protected final Object transform(int code, Object reason) {
      // An immortal component is still shut down; only a log marks it.
      if(this.immortal) {
         Log2.log(this + " should be immortal but shuts down now with " + reason, 5, "syncts");
      }

      // The start argument is queued as a guarded runnable through scheduleMT before the
      // superclass transform runs.
      if(this.startArgs != null) {
         this.scheduleMT(RunnableFactory.guard(this.startArgs));
      }

      return super.transform(code, reason);
   }

   @Override
   public final String toString() {
      return "component '" + this.name + "'";
   }

   @Override
   public final boolean isThreadBound() {
      return true;
   }

   static void markStopRequested(SyncComponent component) {
      component.stopRequested = true;
   }

   public final void schedule(Runnable runnable) {
      this.verifyThread();
      if(this.watchdogCountdown > 0) {
         Log2.log("Scheduling " + runnable + " in " + this.name, 148, "syncts");
         --this.watchdogCountdown;
      }

      this.taskQueue.add(runnable);
   }

   public final void scheduleDelayed(long delay, Runnable runnable) {
      this.verifyThread();
      // Delays over 2592000000 ms (30 days) trip an assertion.
      if(delay > 2592000000L) {
         Assert.check(false, "Attempt to schedule with a delay of " + TimeFormat.formatDuration(delay));
      }

      // Negative delays count as zero. The due time is lastTaskStart plus the delay, pushed past
      // lastScheduled when not later: with both at 1000, delay 0 gives 1001 and delay 5000 gives
      // 6000. lastScheduled is not advanced here, so two zero delays both get 1001.
      long clamped = delay < 0L?0L:delay;
      long due = this.lastTaskStart + clamped;
      long slot = due <= this.lastScheduled?this.lastScheduled + 1L:due;
      this.pendingRunnables.put(runnable, new Long(slot));
   }

   public final void removeCallback(Runnable runnable) {
      this.verifyThread();
      CallbackListener callbacks = this.callbacks;
      // No listener set means nothing to remove.
      if(callbacks.listeners != null) {
         callbacks.listeners.removeKey(runnable);
      }

   }

   static boolean hasPendingShutdown(SyncComponent component) {
      return component.shutdownWithCode(40025);
   }

   public final boolean isCurrentThread() {
      return OctoThread2.current() == this.thread;
   }

   static long getTimeMark(SyncComponent component) {
      return component.lastTimeMark;
   }

   public final ConnectionProtocol getCached(Opener opener) {
      this.verifyThread();
      ConnectionProtocol protocol = (ConnectionProtocol)this.cache.apply(opener);
      // A missing or dead protocol is reopened unless markShutdown ran, in which case null comes
      // back; a null from open is not cached.
      if(protocol == null || !protocol.isAlive()) {
         if(this.shutdownFlag) {
            protocol = null;
         } else {
            protocol = opener.open(this);
            if(protocol != null) {
               this.cache.put(opener, protocol);
            }
         }
      }

      return protocol;
   }

   static CountingLock getRegistry() {
      return REGISTRY;
   }

   /**
    * Releases the registration that start made; the completion tasks run once none is left.
    */
   static void releaseRegistration(SyncComponent component) {
      component.releaseId((Object)component);
   }

   static void clearQueues(SyncComponent component) {
      component.taskQueue.clear();
      component.timeoutQueue.clear();
      // idleQueue is cleared under the lock because scheduleMT writes it from other threads; the
      // other two are owning-thread queues.
      synchronized(component.syncObject) {
         component.idleQueue.clear();
      }
   }

   static Monitor allComponents() {
      return ALL_COMPONENTS;
   }

   static boolean checkStatusOf(SyncComponent component, ShutdownStatus status, String message) {
      return component.takeOverStatus(status, message, null);
   }

   static void setFlagged(SyncComponent component, boolean flagged) {
      component.flagged = flagged;
   }

   static void requestShutdown(SyncComponent component, Object reason) {
      // The reason is cast to RunnableSpec, so anything else throws ClassCastException.
      component.shutdownWith((RunnableSpec)reason);
   }

   static boolean isStopRequested(SyncComponent component) {
      return component.stopRequested;
   }

   public static final SyncComponent createComponent(ComponentHost environment, String name, int priority) {
      return create0(environment, name, priority, null);
   }

   static void markShutdown(SyncComponent component) {
      // Expected on the owning thread; verifyThread only logs otherwise.
      component.verifyThread();
      component.shutdownFlag = true;
   }

   static boolean isFlagged(SyncComponent component) {
      return component.flagged;
   }

   static SocketAddress2 getSyncFn(SyncComponent component) {
      return component.syncFn;
   }

   static SharedState sharedState() {
      return SHARED_STATE;
   }

   static ObjectHashMap sharedMap() {
      return SHARED_MAP;
   }

}
