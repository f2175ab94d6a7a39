/*
 * On click, closes the selector's country list if it is showing, then toggles the genre list, so
 * the country list never stays open beside the genre list.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;

final class ChannelSelectorButtonClickListener implements View.OnClickListener {
	final ChannelSelector selector;
	
	ChannelSelectorButtonClickListener(ChannelSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void onClick(View v) {
		
		if (selector.level1List.isShown() == true)
			ChannelSelector.hideCountryList(selector);
		
		if (selector.level2List.isShown() == true)
			ChannelSelector.hideGenreList(selector);
		else
			ChannelSelector.showGenreList(selector);
	}
}
