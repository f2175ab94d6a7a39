/*
 * Runs after the DNS lookup of ipv4only.arpa and derives an IPv6 prefix for the owning detector,
 * unless that detector is already stopped. It merges every resolved address array into a set to
 * drop duplicates and splits the result into IPv4 and IPv6 lists. It then asks
 * Ipv6Detector.findPrefix for a prefix from the two lists. Every failure path stores the empty
 * prefix before reporting to the owner.
 */
package app.net;

import app.collect.MapCursor;
import app.collect.ObjectSet;
import app.collect.RingBuffer;
import app.util.TextUtils2;

public final class PrefixResolver  implements Runnable {
   final Ipv6Detector owner;

   @Override
   public final void run() {
	   if (!this.owner.isStopped()) {
		   if (Ipv6Detector.getDnsTask(this.owner).succeeded()) {
			   DnsLookup2 lookup = Ipv6Detector.getDnsTask(this.owner);
			   // A set, so an address returned under several names is kept once.
			   ObjectSet unique = new ObjectSet();
			   MapCursor cursor = lookup.resolved.entryIterable();
		  
			   while(cursor.hasNext()) {
				   IpAddress[] group = (IpAddress[])lookup.resolved.apply(cursor.next());
		  
				   for(int j = 0; j < group.length; ++j) {
					   unique.add(group[j]);
				   }
			   }
	  
			   // Sized from the set's count, so the array holds exactly the unique addresses.
			   IpAddress[] addresses = new IpAddress[unique.map.size];
			   unique.copyInto(addresses);
			   if (addresses.length == 0) {
				   Log2.log("ipv4only.arpa name cannot be resolved. So, this machine is not behind NAT64/DNS64.", 15, "IPv6Prefix");
				   Ipv6Detector.setPrefix(this.owner, IPv6PrefixInfo.EMPTY);
				   Ipv6Detector.isFlagged(this.owner);
			   } else {
				   // Both buffers get the full count as capacity, since every address may fall
				   // into one family.
				   RingBuffer ipv4 = new RingBuffer(addresses.length, (byte)0);
				   RingBuffer ipv6 = new RingBuffer(addresses.length, (byte)0);
		  
				   for(int i = 0; i < addresses.length; ++i) {
					   IpAddress address = addresses[i];
					   if (address.isIpv4()) {
						   ipv4.add(address);
					   } else {
						   ipv6.add(address);
					   }
				   }
	  
				   // A prefix needs both families. For example, two IPv4 answers and no IPv6
				   // answer end here with the empty prefix.
				   if (ipv6.isEmpty()) {
					   Log2.log("No ipv6 addresses in ipv4only.arpa:" + TextUtils2.formatArray(addresses), 15, "IPv6Prefix");
					   Ipv6Detector.setPrefix(this.owner, IPv6PrefixInfo.EMPTY);
					   Ipv6Detector.isFlagged(this.owner);
				   } else {
					   if (ipv4.isEmpty()) {
						   Log2.log("No ipv4 addresses in ipv4only.arpa:" + TextUtils2.formatArray(addresses), 15, "IPv6Prefix");
						   Ipv6Detector.setPrefix(this.owner, IPv6PrefixInfo.EMPTY);
						   Ipv6Detector.checkName(this.owner, "No ipv4 addresses in ipv4only.arpa");
					   } else {
						   // A null result means no prefix could be derived from this pair of
						   // lists.
						   IPv6PrefixInfo prefix = Ipv6Detector.findPrefix(ipv4, ipv6);
						   if (prefix != null) {
							   Ipv6Detector.setPrefix(this.owner, prefix);
							   Ipv6Detector.checkId(this.owner, Results.SUCCESS);
						   } else {
							   Log2.log("ipv4only.arpa name is resolved but no known prefix can be found!", 5, "IPv6Prefix");
							   Ipv6Detector.setPrefix(this.owner, IPv6PrefixInfo.EMPTY);
							   Ipv6Detector.checkName(this.owner, "IPv6 Network Prefix");
						   }
					   }
				   }
			   }
		   } else {
			   Log2.log("DNS failed for ipv4only.arpa", 15, "IPv6Prefix");
			   Ipv6Detector.setPrefix(this.owner, IPv6PrefixInfo.EMPTY);
			   Ipv6Detector.checkDc(this.owner,  Ipv6Detector.getDnsTask(this.owner), "ipv4onlyarpa");
		   }
	   }
   }

   PrefixResolver(Ipv6Detector owner) {
      this.owner = owner;
   }
}
