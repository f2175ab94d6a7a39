package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.playability.PlayerType;
import com.eldelin.fuugo.cast.PlayerOptions;

import java.util.Iterator;
import java.util.Vector;

public final class PlayerProvider
{
	/**
	 * This list is static and shared; it holds the local player, so YouTube content alone finds no
	 * handler.
	 */
	private static Vector<PlayerOptions> handlers = new Vector<PlayerOptions>();

	static {
		handlers.add(new LocalPlayerOptions());
	}
	
	public static PlayerOptions selectHandler(Content detail)
	{
		PlayerOptions handler = null;
		
		// For YouTube content the loop selects nothing, so handler stays null.
		if (detail.getPlayability() == PlayerType.YOUTUBE)
		{
			/* No handler is selected for YouTube content */
			for (PlayerOptions candidate : handlers)
			{
			}
		}
		else
		{
			Iterator<PlayerOptions> iterator = handlers.iterator();
			// For other content, the first handler in the list is taken.
			if (iterator.hasNext())
			{
				handler = iterator.next();
			}
		}
		
		if (handler != null)
		{
			/* Movies do not need controls */
			if (detail.getType() == ContentType.MOVIE)
			{
				// Copying before changing settings keeps the shared handler in the list
				// unmodified.
				handler = handler.copy();
				handler.showControls = false;
				handler.autoHide = true;
			}
		}
		
		return handler;
	}
}
