package com.eldelin.fuugo.coremobile.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs after a page animation, bringing the view's labels, items and margins into line with the
 * current page before moving the marker.
 */
public final class EpgAnimationEndListener implements Animation.AnimationListener
{
	final HorizontalEpgView epgView;
	
	public EpgAnimationEndListener(HorizontalEpgView view)
	{
		this.epgView = view;
	}
	
	@Override
	public final void onAnimationStart(Animation animation)
	{
		/* Do nothing */
	}

	@Override
	public final void onAnimationRepeat(Animation animation)
	{
		/* Do nothing */
	}

	@Override
	public final void onAnimationEnd(Animation animation)
	{
		/* Update time label */
		this.epgView.updateTimeLabel();
		
		/* Update items and marker */
		this.epgView.updateItems(this.epgView.currentPage);
		
		/* Calculate new draw offset and move marker */
		this.epgView.updateMargins(this.epgView.currentPage);
		
		/* Enable / disable marker visibility */
		EpgPage activePage = this.epgView.getActivePage();
		// The marker is shown only while the current page is the active one; on any other page it
		// is hidden.
		if (this.epgView.currentPage != activePage)
		{
			this.epgView.marker.setVisibility(View.GONE);
		}
		else
		{
			this.epgView.marker.setVisibility(View.VISIBLE);
			// Relocating only after the margins are updated, so the marker uses the new offsets.
			this.epgView.relocateMarker();
		}

		/* Reset scroll position */
		this.epgView.resetScrollPosition();
	}
}
