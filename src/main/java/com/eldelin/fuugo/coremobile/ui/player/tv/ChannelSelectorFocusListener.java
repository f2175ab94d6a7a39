/*
 * Gives the selector's first-level adapter one row background drawable while the watched view has
 * focus and another once focus leaves. It then notifies the adapter, so every visible row is
 * rebound with that background.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class ChannelSelectorFocusListener implements View.OnFocusChangeListener {
	final ChannelSelector selector;
	
	ChannelSelectorFocusListener(ChannelSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selector.level1Adapter.backgroundResId = DrawableRes.selector_channel;
			selector.level1Adapter.notifyDataSetChanged();
		} else {
			selector.level1Adapter.backgroundResId = DrawableRes.selector_channel_hack;
			selector.level1Adapter.notifyDataSetChanged();
		}
	}
}
