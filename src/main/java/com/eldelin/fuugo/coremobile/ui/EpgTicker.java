package com.eldelin.fuugo.coremobile.ui;

import android.os.Handler;

import java.util.Vector;

/**
 * The horizontal EPG's clock: once a minute, from the first listener added until cancelled, it
 * tells each view it holds that the time has moved on.
 */
public final class EpgTicker implements Runnable
{
	static final long INTERVAL_MS = 60000;

	private final Handler handler = new Handler();
	private final Vector<HorizontalEpgView> listeners = new Vector<HorizontalEpgView>();

	public void addListener(HorizontalEpgView view)
	{
		if (!listeners.contains(view))
		{
			listeners.add(view);
		}
		// Removing first keeps a single pending tick; each new listener restarts the minute.
		handler.removeCallbacks(this);
		handler.postDelayed(this, INTERVAL_MS);
	}

	public void removeListener(HorizontalEpgView view)
	{
		// The last listener leaving does not stop the ticks; only cancel does.
		listeners.remove(view);
	}

	public void cancel()
	{
		handler.removeCallbacks(this);
	}

	@Override
	public void run()
	{
		for (HorizontalEpgView view : listeners)
		{
			view.onTick();
		}
		handler.postDelayed(this, INTERVAL_MS);
	}
}
