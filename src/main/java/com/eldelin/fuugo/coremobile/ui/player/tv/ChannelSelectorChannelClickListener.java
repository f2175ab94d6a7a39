/*
 * Selects the country at the tapped position; the position indexes selector.countries directly, so
 * the list's row order must match that vector.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;
import android.widget.AdapterView;

final class ChannelSelectorChannelClickListener implements AdapterView.OnItemClickListener {
	final ChannelSelector selector;

	ChannelSelectorChannelClickListener(ChannelSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelSelector.selectCountry(selector, selector.countries.get(position));
	}
}
