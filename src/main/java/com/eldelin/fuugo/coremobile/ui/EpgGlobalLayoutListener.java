/*
 * Runs once after the scroll view's layout pass. It unregisters itself, moves the header to the
 * scroll view's x position, caches the full-screen width on the EPG view, and shows the selected
 * detail when any channels are loaded.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewTreeObserver;

final class EpgGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final HorizontalEpgView epgView;

	EpgGlobalLayoutListener(HorizontalEpgView view)
	{
		this.epgView = view;
	}
	
	@TargetApi(16)
	@Override
	public final void onGlobalLayout()
	{
		// API 16 renamed the removal method, so older versions use the deprecated name.
		if (Build.VERSION.SDK_INT >= 16)
		{
			this.epgView.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		}
		else
		{
			this.epgView.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
		
		/* Align the header with the scroll view */
		float scrollViewXOffset = this.epgView.scrollView.getX();
		this.epgView.headerView.setX(scrollViewXOffset);
		
		int availWidth = this.epgView.scrollView.getMeasuredWidth();
		this.epgView.fullScreenWidth = HorizontalEpgView.getFullScreenWidth();
		
		if (!this.epgView.channels.isEmpty())
		{
			this.epgView.showDetail(this.epgView.selectedDetail);
		}
	}

}
