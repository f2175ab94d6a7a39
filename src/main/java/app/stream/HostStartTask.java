/*
 * Hands a pull session's transport to that session's player host through attachTransport when run;
 * startPull passes it, along with a shutdown task, to a ConditionalRunnable on the transport.
 */
package app.stream;

public final class HostStartTask implements Runnable {
	final PullSession2 session;
  HostStartTask(PullSession2 session) {
  	this.session = session;
  }
	
	@Override
	public final void run() {
  	PullSession2.hostOf(this.session).attachTransport(this.session.transport);
  }
}
