package com.eldelin.fuugo.coremobile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * After a scroll-right animation, rebuilds the current page and puts focus on the first item of
 * the last row.
 */
public final class EpgScrollRightAnimationListener implements Animation.AnimationListener
{
	final HorizontalEpgView epgView;
	
	public EpgScrollRightAnimationListener(HorizontalEpgView view)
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
		/* Kill all animation before we move elements */
		this.epgView.stopAnimations();

		/* Update time label */
		this.epgView.updateTimeLabel();

		/* Update items */
		this.epgView.updateItems(this.epgView.currentPage);

		/* Update margins */
		this.epgView.updateMargins(this.epgView.currentPage);

		/* Select first element in the last row */
		View lastItem = this.epgView.rowContainer.getChildAt(this.epgView.rowContainer.getChildCount()-1);
		// On an empty container the index is -1 and getChildAt gives null, which this check skips.
		if (lastItem instanceof ViewGroup)
		{
			View firstRow = ((ViewGroup)lastItem).getChildAt(0);
			firstRow.requestFocus();
		}
	}
}
