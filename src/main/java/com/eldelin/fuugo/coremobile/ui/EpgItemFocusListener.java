/*
 * Reports focus gain on one EPG item view to the EPG view's item action listener, with the bound
 * program and media. The listener is read at event time, and focus loss is ignored.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.View;

import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;

final class EpgItemFocusListener implements View.OnFocusChangeListener
{
	final HorizontalEpgView epgView;
	final Program item;
	final Scheduled media;
	
	EpgItemFocusListener(HorizontalEpgView view, Program item, Scheduled media)
	{
		this.epgView = view;
		this.item = item;
		this.media = media;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		if (hasFocus)
		{
			if (this.epgView.itemActionListener != null)
			{
				this.epgView.itemActionListener.onItemFocused(this.item, this.media);
			}
		}
	}
}
