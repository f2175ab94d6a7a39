/*
 * On click, opens the selector's country list, or closes it if it is shown; isShown is true only
 * when the list and all its ancestors are visible.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;

final class ChannelSelectorToggleClickListener implements View.OnClickListener {
	final ChannelSelector selector;
	
	ChannelSelectorToggleClickListener(ChannelSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void onClick(View v) {
		if (selector.level1List.isShown() == true)
			ChannelSelector.hideCountryList(selector);
		else
			ChannelSelector.showCountryList(selector);
	}
}
