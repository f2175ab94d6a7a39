/*
 * Shows a pressed background on an item view for every touch event except up and cancel, which
 * restore the idle background.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.MotionEvent;
import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class MediaItemPressListener implements View.OnTouchListener
{
	final View view;

	MediaItemPressListener(final View view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch ( final View view, final MotionEvent event )
	{
		if(event.getAction( ) == MotionEvent.ACTION_UP
		|| event.getAction( ) == MotionEvent.ACTION_CANCEL)
		{
			this.view.setBackgroundResource( DrawableRes.shape_media_item_idle );
			// The parent may intercept while the press lasts and is asked not to once it ends;
			// returning false leaves the event unconsumed, so the view's own click handling still
			// runs.
			this.view.getParent( ).requestDisallowInterceptTouchEvent( true );
		}
		else
		{
			this.view.setBackgroundResource( DrawableRes.shape_media_item_pressed );
			this.view.getParent( ).requestDisallowInterceptTouchEvent( false );
		}

		return false;
	}
}
