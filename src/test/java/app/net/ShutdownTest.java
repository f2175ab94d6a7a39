/*
 * Drives a Shutdown node of an unstarted component by hand: a held preventor keeps shutdown from
 * completing, and removing it completes the node at once. Finishers and onFinish tasks run at
 * different points, which the run counters show.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ShutdownTest {

   static final class Flag implements Runnable {
      int runs;

      @Override
      public void run() {
         runs++;
      }
   }

   @Test
   public void completesOnlyWhenNoPreventorIsLeft() {
      // The component is created but never started; the node is used without any component thread.
      SyncComponent component = SyncComponent.createComponent(SyncComponentTest.system(), "unstarted", 0);
      Shutdown node = new Shutdown(component);
      Flag child = new Flag();
      Flag finished = new Flag();
      Object holder = new Object();
      assertTrue(node.addPreventor(holder));
      // Going by the counters, the runnable given to removeFinisher runs as soon as shutdown
      // begins, even while a preventor is held.
      node.removeFinisher(child);
      node.onFinish(finished);

      assertTrue(node.shutdownWithCode(40099));
      // The first code wins: a second shutdown call returns false and getCode stays 40099.
      assertFalse(node.shutdownWithCode(40001));
      assertEquals(40099, node.getCode());
      assertEquals(1, child.runs);
      assertEquals(0, finished.runs);
      assertFalse(node.isDone());

      // Removing the last preventor completes shutdown within the call: the onFinish task has run
      // by the next line and later preventors are refused.
      node.removePreventor(holder);
      assertEquals(1, finished.runs);
      assertTrue(node.isDone());
      assertFalse(node.addPreventor(new Object()));
   }
}
