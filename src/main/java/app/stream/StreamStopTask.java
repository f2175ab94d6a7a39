package app.stream;

public final class StreamStopTask
implements Runnable
{
	final PlayerSource system;

	public final void run()
	{
		PlayerSource.getPlaySession(this.system).logWithPid("UrlPlaying.eventStreamStop() called. ", 20);
		// The stream is stopped before the callback runs, so the callback sees it already stopped.
		PlayerSource.stopStream(this.system);
		if (this.system.stopCallback != null) {
			this.system.stopCallback.run();
		}
	}


	StreamStopTask(PlayerSource system)
	{
		this.system = system;
	}
}
