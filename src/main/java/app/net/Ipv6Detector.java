/*
 * Component worker that, on its run, starts a DNS lookup of ipv4only.arpa and adds a
 * PrefixResolver as a task on that lookup. findPrefix compares candidate addresses against
 * reference addresses under a static list of prefix rules, and setPrefix stores the result on the
 * component's SocketSystemCore. The remaining static methods let other classes in the package
 * reach the detector's protected shutdown methods and its lookup.
 */
package app.net;

import app.collect.Cursor;
import app.collect.RingBuffer;

public final class Ipv6Detector extends ComponentWorker {

   private final Runnable runnable = new PrefixResolver(this);
   /**
    * Static and shared by every detector; filled once in the static block with six four-element
    * int rules, tried in that order.
    */
   private static final RingBuffer ipv6Rules = new RingBuffer();
   private DnsLookup2 dnsTask;

   @Override
   public final void onRun() {
      Log2.log("Starting ipv6 detection", 20, "IPv6Prefix");
      this.dnsTask = new DnsLookup2(this.component, "ipv4only.arpa");
      this.attachOrRun(this.dnsTask);
      this.dnsTask.execute();
      this.dnsTask.addTask(this.runnable);
   }

   static boolean checkId(Ipv6Detector detector, RunnableSpec spec) {
      return detector.shutdownWith(spec);
   }

   public Ipv6Detector(SyncComponent component) {
      super(component);
   }

   static boolean checkName(Ipv6Detector detector, String message) {
      return detector.shutdownWithMessage(message);
   }

   static boolean checkDc(Ipv6Detector detector, ShutdownStatus status, String message) {
      return detector.takeOverStatus(status, message, null);
   }

   /**
    * Candidates form the outer loop, references the middle and rules the inner, so the first
    * candidate with any matching reference under any rule wins, and for one candidate earlier
    * references come before earlier rules. Returns null when either list is empty or nothing
    * matches.
    */
   public static IPv6PrefixInfo findPrefix(RingBuffer references, RingBuffer candidates) {
      Cursor candidateCursor = candidates.iterator();

      while(candidateCursor.hasNext()) {
         IpAddress candidate = (IpAddress)candidateCursor.next();
         Cursor referenceCursor = references.iterator();

         while(referenceCursor.hasNext()) {
            IpAddress reference = (IpAddress)referenceCursor.next();

            for(int i = 0; i < ipv6Rules.size; ++i) {
               int[] rule = (int[])ipv6Rules.elementAt(i);
               if(candidate.matchesPrefix(reference, rule)) {
                  return new IPv6PrefixInfo(candidate, rule);
               }
            }
         }
      }

      return null;
   }

   static void setPrefix(Ipv6Detector detector, IPv6PrefixInfo prefix) {
      SocketSystemCore core = detector.component.socketContext().socketSystem;
      // A null prefix is reported through Assert.check.
      if(prefix == null) {
         Assert.check(false, "prirono.socket3.SocketSystemCore.java(SocketSystemCore.java:543)");
      }

      // Only a changed value is logged and stored, so repeat detections of the same prefix stay
      // quiet.
      if(core.ipv6Prefix == null || !core.ipv6Prefix.equals(prefix)) {
         Log2.log("Changed ipv6Prefix from " + core.ipv6Prefix + " to " + prefix, 15, "socksys");
         core.ipv6Prefix = prefix;
      }

      // Logged whenever a non-empty prefix is held after the update.
      if(core.ipv6Prefix != null && !core.ipv6Prefix.equals(IPv6PrefixInfo.EMPTY)) {
         Log2.log("IPv6 prefix detected, but buildflags for ipv6 is false.", 10, "socksys");
      }

   }

   static boolean isFlagged(Ipv6Detector detector) {
      // Shuts the detector down with code 40001 through the inherited shutdownWithCode.
      return detector.shutdownWithCode(40001);
   }

   static DnsLookup2 getDnsTask(Ipv6Detector detector) {
      return detector.dnsTask;
   }

   static {
      ipv6Rules.add(new int[]{4, 5, 6, 7});
      ipv6Rules.add(new int[]{5, 6, 7, 9});
      ipv6Rules.add(new int[]{6, 7, 9, 10});
      ipv6Rules.add(new int[]{7, 9, 10, 11});
      ipv6Rules.add(new int[]{9, 10, 11, 12});
      ipv6Rules.add(new int[]{12, 13, 14, 15});
   }
}
