/*
 * Resolves each host name in the lookup's list in a blocking step. It stores each resolved address
 * array under its host in the map returned by getFailed. A host that cannot be resolved is only
 * logged and skipped, so the operation still returns success. A null result throws, and an empty
 * array or a null first address fails an assertion.
 */
package app.net;

import app.collect.Cursor;

import java.net.UnknownHostException;

/**
 * Операция, разрешающая имена хостов через DNS и сохраняющая найденные адреса.
 *
 */
public final class DnsLookup extends BlockingOperation {
	final DnsLookup2 lookup;

	@Override
	protected final RunnableSpec computeResult() {
		Cursor hosts = DnsLookup2.getLookup(lookup).iterator();
		while (hosts.hasNext()) {
			String host = (String) hosts.next();
			try {
				IpAddress[] addresses = IpAddresses.resolveAll(host);
	 			String checkMessage = "Null for " + host;
				if (addresses == null) {
					throw new NullPointerException(checkMessage);
				}
				if (addresses.length <= 0) {
					Assert.check(false, "examplevendor.syncexec2.operations.OperationDNS.java(OperationDNS.java:159)");
				}
				if (addresses[0] == null) {
					Assert.check(false, "examplevendor.syncexec2.operations.OperationDNS.java(OperationDNS.java:160)");
				}
				DnsLookup2.getFailed(lookup).put(host, addresses);
			} catch (UnknownHostException e) {
				Log2.log("Could not lookup " + host + ": " + e, 15, "DNSlookup");
			}
		}
		return Results.SUCCESS;
	}

	DnsLookup(DnsLookup2 lookup, SyncComponent requester, String type) {
		super(requester, type);
		this.lookup = lookup;
	}

}
