/*
 * Starts SyncComponents on their own worker threads and checks that scheduled tasks run there in
 * order, that a delayed task runs after immediate ones, and that shutdown hands the main handler's
 * status to a deferred listener. The test thread waits on a polled list or a latch, never on the
 * component directly. system() builds the NetSystem the other net tests share.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.NetSystem;
import app.collect.ObjectHashMap;
import app.platform.Platform;
import app.util.RunnableFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import util.xml.XmlElement;

public class SyncComponentTest {

   static NetSystem system() {
      // An empty config element "e" serves the NetSystem and both socket factories.
      XmlElement config = new XmlElement("e");
      return new NetSystem("", "test", config, null, Platform.current(), SocketFactories.createTcpFactory(config),
                           SocketFactories.createUdpFactory(config, 1), Platform.current(), Platform.current(), new ObjectHashMap());
   }

   /** Records on which thread a task ran, in order. */
   static final class Step implements Runnable {
      final SyncComponent component;
      final List<String> log;
      final String name;

      Step(SyncComponent component, List<String> log, String name) {
         this.component = component;
         this.log = log;
         this.name = name;
      }

      @Override
      public void run() {
         // The log is locked because the worker thread appends while the test thread reads it in
         // waitFor.
         synchronized (log) {
            log.add(name + (component.isCurrentThread() ? "@worker" : "@other"));
         }
         if (name.equals("first")) {
            // The delayed step waits 50 ms while second is queued at once, so the expected order
            // is first, second, delayed.
            component.scheduleDelayed(50L, new Step(component, log, "delayed"));
            component.schedule(new Step(component, log, "second"));
         }
      }
   }

   /** Gets the component's status when its shutdown has completed. */
   static final class StatusListener implements Task {
      final SyncComponent component;
      /**
       * await on the latch lets the test thread block until shutdown and makes code and reason
       * written before countDown visible to it.
       */
      final CountDownLatch done = new CountDownLatch(1);
      int code;
      String reason;

      StatusListener(SyncComponent component) {
         this.component = component;
      }

      @Override
      public void run() {
         code = component.getCode();
         reason = component.getReason();
         done.countDown();
      }
   }

   @Test
   public void runsTasksOnItsThreadAndShutsDownWithTheMainStatus() throws Exception {
      SyncComponent component = SyncComponent.createComponent(system(), "job", 0);
      ForwardingHandler main = new ForwardingHandler(component, component);
      StatusListener listener = new StatusListener(component);
      // The deferred listener is added before start so it is in place when shutdown completes.
      component.addDeferred(listener);
      component.start(main);
      List<String> log = new ArrayList<String>();
      // scheduleMT returns true while the component accepts tasks; the assertion after shutdown
      // expects false.
      assertTrue(component.scheduleMT(new Step(component, log, "first")));
      // Waits for all three steps, delayed included, before the main operation ends.
      waitFor(log, 3);
      // The main operation ends; the component takes over its status.
      component.scheduleMT(RunnableFactory.adapt(main));

      assertTrue(listener.done.await(5, TimeUnit.SECONDS));
      assertEquals("[first@worker, second@worker, delayed@worker]", log.toString());
      assertEquals(40004, listener.code);
      // Shutting down by ending the main handler gives the same code, 40004, as stopping from
      // outside in the next test, with the reason prefixed by "[main]".
      assertEquals("[main]Stop called", listener.reason);
      assertTrue(component.isFinished());
      assertFalse(component.scheduleMT(new Step(component, log, "late")));
   }

   @Test
   public void stopsWhenStoppedFromOutside() throws Exception {
      SyncComponent component = SyncComponent.createComponent(system(), "stopped", 0);
      StatusListener listener = new StatusListener(component);
      component.addDeferred(listener);
      component.start(new ForwardingHandler(component, component));
      // Called from the test thread, not the worker, to stop a running component from outside.
      component.onEvent(StopReason.STOP_CALLED);
      assertTrue(listener.done.await(5, TimeUnit.SECONDS));
      assertEquals(40004, listener.code);
   }

   static void waitFor(List<String> log, int count) throws InterruptedException {
      // Tries up to 500 times with 10 ms sleeps, about 5 s, and then returns quietly; the
      // assertion on the log then reports the shortfall.
      for (int i = 0; i < 500; i++) {
         synchronized (log) {
            if (log.size() >= count) {
               return;
            }
         }
         Thread.sleep(10);
      }
   }
}
