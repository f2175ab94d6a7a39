/*
 * Per-component view of a SocketSystemCore that links each context to a root and a source of
 * random shorts. The core's own component becomes its own root with a RandomShorts over
 * ByteUtils.RANDOM; any other component takes the root and random source from the core component's
 * context.
 */
package app.net;

import app.util.ByteUtils;
import java.util.Random;

public final class SocketContext {

   public final SyncComponent component;
   public final RandomShorts random;
   public final SocketContext root;
   public final SocketSystemCore socketSystem;

   public SocketContext(SocketSystemCore core, SyncComponent component) {
      // Both arguments are checked through Assert.fail before any field is set.
      if(component == null) {
         Assert.fail("prirono.socket3.SocketSystem.java(SocketSystem.java:412)");
      }

      if(core == null) {
         Assert.fail("prirono.socket3.SocketSystem.java(SocketSystem.java:413)");
      }

      this.component = component;
      this.socketSystem = core;
      // A non-core component asks the core component for its context, which that component creates
      // on first use.
      if(component != core.component) {
         this.root = core.component.socketContext();
         this.random = this.root.random;
      } else {
         this.root = this;
         Random source = ByteUtils.RANDOM;
         this.random = new RandomShorts(source);
      }

   }

}
