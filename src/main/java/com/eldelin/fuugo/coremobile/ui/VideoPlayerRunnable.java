package com.eldelin.fuugo.coremobile.ui;

/**
 * Forwards each run to the player's listener as an update, doing nothing when no listener is set.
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
		if (this.player.playerListener != null)
		{
			this.player.playerListener.onUpdate();
		}
	}
}
