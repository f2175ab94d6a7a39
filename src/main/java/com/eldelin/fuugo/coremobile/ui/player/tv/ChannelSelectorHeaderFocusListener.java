/*
 * Gives the selector's second-level adapter one row background drawable while the watched view has
 * focus and another once focus leaves. It then notifies the adapter, so every visible row is
 * rebound with it.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;

import com.eldelin.fuugo.coremobile.DrawableRes;

final class ChannelSelectorHeaderFocusListener implements View.OnFocusChangeListener {
	final ChannelSelector selector;
	
	ChannelSelectorHeaderFocusListener(ChannelSelector selector) {
		this.selector = selector;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			selector.level2Adapter.backgroundResId = DrawableRes.selector_channel;
			selector.level2Adapter.notifyDataSetChanged();
		} else {
			selector.level2Adapter.backgroundResId = DrawableRes.selector_channel_hack;
			selector.level2Adapter.notifyDataSetChanged();
		}
	}
}
