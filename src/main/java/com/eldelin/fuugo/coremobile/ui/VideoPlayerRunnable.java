package com.eldelin.fuugo.coremobile.ui;

/**
 * Tells the player's preparation listener that opening timed out, doing nothing when no listener is set.
 */
final class VideoPlayerRunnable implements Runnable
{
	final VideoPlayerView player;
	
	VideoPlayerRunnable(VideoPlayerView view)
	{
		this.player = view;
	}
	
	@Override
	public final void run()
	{
		if (this.player.preparedCallback != null)
		{
			this.player.preparedCallback.onTimeout();
		}
	}
}
