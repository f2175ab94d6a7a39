/*
 * Task that links a Shutdown owner to a Handler3 target. Its first run passes the owner's stop
 * status to the target, and if the target is then inactive it registers itself as a preventor,
 * which a later run removes. Equality and hash depend only on the identities of owner and target.
 */
package app.net;

public final class ShutdownTask implements Runnable {
	boolean ran;
	boolean pending;
	final Shutdown owner;
	final Handler3 target;
	final int hash;

	public ShutdownTask(Shutdown receiver, Handler3 value) {
		owner = receiver;
		target = value;
		hash = System.identityHashCode(value) - System.identityHashCode(receiver);
	}

	@Override
	public final boolean equals(Object other) {
		boolean result = false;

		if (other instanceof ShutdownTask) {
			ShutdownTask task = (ShutdownTask) other;
			if (target == task.target && owner == task.owner) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public final void run() {
		if (ran) {
			if (!target.isActive()) {
				Assert.check(false,
					"acme.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:190)");
			}
			if (pending) {
				owner.removePreventor((Object) this);
			}
		} else if (Shutdown.finishersOf(owner) != null) {
			if (!target.isActive()) {
				Assert.check(false,
					"acme.syncexec2.shutdown.EvtShutdown.java(EvtShutdown.java:196)");
			}
			Shutdown.finishersOf(owner).removeTask(this);
		} else {
			ran = true;
			target.onEvent(owner.obtainStopStatus());
			if (!target.isActive()) {
				pending = owner.addPreventor(this);
			}
		}
	}

	@Override
	public final int hashCode() {
		return hash;
	}
}
