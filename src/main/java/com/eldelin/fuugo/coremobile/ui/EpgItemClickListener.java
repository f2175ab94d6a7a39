/*
 * Forwards a click on one EPG item view to the EPG view's item action listener, with the program
 * and scheduled media bound at construction. Nothing happens when no listener is set.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.view.View;

import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;

final class EpgItemClickListener implements View.OnClickListener
{
	final HorizontalEpgView epgView;
	final Program item;
	final Scheduled media;

	EpgItemClickListener(HorizontalEpgView view, Program item, Scheduled media)
	{
		this.epgView = view;
		this.item = item;
		this.media = media;
	}
	
	@Override
	public final void onClick(View view)
	{
		if (this.epgView.itemActionListener != null)
		{
			this.epgView.itemActionListener.onItemClicked(this.item, this.media);
		}
	}
}
