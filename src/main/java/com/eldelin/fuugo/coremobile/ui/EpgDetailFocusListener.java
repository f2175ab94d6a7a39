/*
 * Reports focus gain on a detail view to the EPG view's item action listener, passing null as
 * media. Focus loss and a missing listener are ignored.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.View;

import com.eldelin.fuugo.model.Content;

final class EpgDetailFocusListener implements View.OnFocusChangeListener
{
	final HorizontalEpgView epgView;
	final Content detail;
	
	EpgDetailFocusListener(HorizontalEpgView view, Content detail)
	{
		this.epgView = view;
		this.detail = detail;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		/* null for media */
		if (hasFocus)
		{
			if (this.epgView.itemActionListener != null)
			{
				this.epgView.itemActionListener.onItemFocused(this.detail, null);
			}
		}
	}
}
