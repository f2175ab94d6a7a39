package com.eldelin.fuugo.coremobile.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * After a scroll-left animation, rebuilds the current page and puts focus on the first item of the
 * first row.
 */
public final class EpgScrollLeftAnimationListener implements Animation.AnimationListener
{
	final HorizontalEpgView epgView;
	
	public EpgScrollLeftAnimationListener(HorizontalEpgView view)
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

		/* Select first element in the first row */
		View firstItem = this.epgView.rowContainer.getChildAt(0);
		// The check skips focus when the container is empty or its first child is not a group.
		if (firstItem instanceof ViewGroup)
		{
			View firstRow = ((ViewGroup)firstItem).getChildAt(0);
			firstRow.requestFocus();
		}
	}
}
