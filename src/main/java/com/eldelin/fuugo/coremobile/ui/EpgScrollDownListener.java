package com.eldelin.fuugo.coremobile.ui;

import android.view.animation.Animation;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

/**
 * Ends the channel column's scroll-down animation: the view shows the channels from start to end and
 * takes the next scroll.
 */
public final class EpgScrollDownListener implements Animation.AnimationListener
{
	final HorizontalEpgView epgView;
	final int start;
	final int end;

	public EpgScrollDownListener(HorizontalEpgView view, int start, int end)
	{
		this.epgView = view;
		this.start = start;
		this.end = end;
	}

	@Override
	public final void onAnimationStart(Animation animation)
	{
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// end is clamped to the list size, so a short last page works. With 12 channels, start 10
		// and end 15 give channels 10 and 11. A start past the size throws.
		this.epgView.visibleItems = new Vector<Content>(
				this.epgView.allItems.subList(this.start, Math.min(this.end, this.epgView.allItems.size())));
		this.epgView.updateChannels();
		this.epgView.animating = false;
	}
}
