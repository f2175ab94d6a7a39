/*
 * Resolves a collection of hosts to IpAddress arrays as a component worker. The constructor sorts
 * the inputs: end points and IP addresses go straight into resolved, and IP-literal strings are
 * parsed. Other host names are queued in lookup, while nulls and unsupported types are logged and
 * dropped. onRun starts a DnsLookup for the first queued host, which finishes through a
 * DeferredCallback; the static accessors give that code the lookup, resolved and failed maps and
 * finish. The worker shuts down with SUCCESS if anything resolved, and otherwise with
 * failureResult.
 */
package app.net;

import app.collect.Cursor;
import app.collect.LinkedChain;
import app.collect.ObjectHashMap;
import app.collect.SingletonSet;
import app.collect.ValueCollection;
import app.util.DecodeException;

public final class DnsLookup2 extends ComponentWorker {

	final ObjectHashMap resolved = new ObjectHashMap(5, (byte) 0);

	private final ObjectHashMap failed = new ObjectHashMap(5, (byte) 0);
	private final LinkedChain lookup;
	public static final RunnableSpec failureResult = ShutdownReasons
			.reasonForStatus(40017);

	private DnsLookup2(SyncComponent paramWorkerFacade,
			ValueCollection hosts) {
		super(paramWorkerFacade);

		// With nothing to look up, the worker finishes at once and lookup stays null, which onRun
		// treats like an empty queue.
		if (hosts.isEmpty()) {
			this.lookup = null;
			deliverResult();
			return;
		}

		this.lookup = new LinkedChain();
		Cursor localIterator = hosts.iterator();
		Object entry;
		while (localIterator.hasNext()) {
			entry = localIterator.next();

			if (entry == null) {
				Log2.log("Asked to lookup null address", 5, "DNSlookup");
				continue;
			}
			String host;
			if (entry instanceof HostPort) {
				host = ((HostPort) entry).host;
			} else if (entry instanceof Uri2) {
				host = ((Uri2) entry).host;
			} else if (entry instanceof EndPoint) {
				this.resolved.put(entry,
						new IpAddress[] { ((EndPoint) entry).address });
				continue;
			} else if (entry instanceof IpAddress) {
				this.resolved.put(entry,
						new IpAddress[] { (IpAddress) entry });
				continue;
			} else if (!(entry instanceof String)) {
				Log2.log(
						"Unsupported type "
								+ entry.getClass()
										.getCanonicalName(), 5, "DNSlookup");
				continue;
			} else {
				host = (String) entry;
			}

			// A string that passes isIpLiteral but fails to parse falls through to the name-lookup
			// queue.
			if (IpAddresses.isIpLiteral(host)) {
				try {
					this.resolved.put(host,
							new IpAddress[] { new IpAddress(host) });
					continue;
				} catch (DecodeException localException) {
					// not a usable literal; it is looked up by name below
				}
			}
			// queue the host for a name lookup
			this.lookup.add(host);
		}
		// When every input was resolved locally or dropped, the result is delivered now. For
		// example, the inputs {an IpAddress, null} give one resolved entry and SUCCESS.
		if (this.lookup.isEmpty()) {
			deliverResult();
		}

	}

	public DnsLookup2(SyncComponent paramWorkerFacade, String host) {
		this(paramWorkerFacade, new SingletonSet(host));
	}

	@Override
	protected final void onRun() {
		if (isShutdown()) {
			return;
		}
		if ((this.lookup == null) || (this.lookup.isEmpty())) {
			deliverResult();
			return;
		}

		BlockingOperation lookupTask = new DnsLookup(
				this, component,
				"DNSlookup-" + this.lookup.first());

		attachOrRun(lookupTask);
		lookupTask.onFinish(new DeferredCallback(this));
		lookupTask.execute();
	}

	private void deliverResult() {

		if (this.resolved.isEmpty()) {

			shutdownWith(failureResult);
		} else {

			shutdownWith(Results.SUCCESS);

		}
	}

	static LinkedChain getLookup(DnsLookup2 dnsLookup) {
		return dnsLookup.lookup;
	}

	static ObjectHashMap getResolved(DnsLookup2 dnsLookup) {
		return dnsLookup.resolved;
	}

	static ObjectHashMap getFailed(DnsLookup2 dnsLookup) {
		return dnsLookup.failed;
	}

	static void finish(DnsLookup2 dnsLookup) {
		dnsLookup.deliverResult();
	}
}
