/*
 * Handles a stream stop. It logs on the play session, marks the PlayerSource finished, then runs
 * its callback if one is set.
 */
package app.stream;

public final class StreamStopTask
implements Runnable
{
	final PlayerSource system;

	public final void run()
	{
		PlayerSource.playSessionOf(this.system).logWithPid("UrlPlaying.eventStreamStop() called. ", 20);
		PlayerSource.markFinished(this.system);
		if (this.system.callback != null) {
			this.system.callback.run();
		}
	}


	StreamStopTask(PlayerSource system)
	{
		this.system = system;
	}
}
