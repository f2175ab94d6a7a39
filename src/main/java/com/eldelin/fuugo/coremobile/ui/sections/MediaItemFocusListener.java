/*
 * Swaps one item view's background between focused and idle drawables as its focus changes, always
 * acting on the view given at construction.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class MediaItemFocusListener implements View.OnFocusChangeListener
{
	final View view;

	MediaItemFocusListener(final View view)
	{
		this.view = view;
	}

	@Override
	public void onFocusChange ( final View view, final boolean hasFocus )
	{
		if(hasFocus)
			this.view.setBackgroundResource( DrawableRes.shape_media_item_focused );
		else
			this.view.setBackgroundResource( DrawableRes.shape_media_item_idle    );
	}
}
