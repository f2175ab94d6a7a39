/*
 * Selects the genre at the tapped position among the selected country's genres. selectedCountry
 * must already be set, and the row order must match its genres vector.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;
import android.widget.AdapterView;

final class ChannelSelectorGroupClickListener implements AdapterView.OnItemClickListener {
	final ChannelSelector selector;

	ChannelSelectorGroupClickListener(ChannelSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ChannelSelector.selectGenre(selector, selector.selectedCountry.genres.get(position));
	}
}
