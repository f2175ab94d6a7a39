/*
 * Records a new player description on the client's system: when run, it logs the request and
 * queues a StreamSettings built from the id, name, version and url onto the system's
 * pendingSessions. The buffered and paused flags are always false, because the only constructor
 * fixes them.
 */
package app.stream;

public final class AddPlayerTask implements Runnable {
	final PriroNoClient client;
	private final String id;
	private final String name;
	private final String version;
	private final String url;
	private final boolean buffered;
	private final boolean paused;
	
	AddPlayerTask(PriroNoClient client, String id, String name, String version, String url) {
		this.client = client;
		this.id = id;
		this.name = name;
		this.version = version;
		this.url = url;
		this.buffered = false;
		this.paused = false;
	}

  @Override public final void run() {
  	PrironoSystem system = this.client.system;    	
  	final String id = this.id;
    final String name = this.name;
    final String version = this.version;
    final String url = this.url;
    final boolean buffered = this.buffered;
    final boolean paused = this.paused;
    PrironoSystem.log("User adding player " + name + ", id: " + id + ", version: " + version, 15, system.systemId);
    StreamSettings addedPlayer = new StreamSettings(id, name, version, url, buffered, paused);
    system.pendingSessions.add(addedPlayer);
  }
}
