/*
 * Turns a tap on a channel-browsing row into a media selection: the tapped item goes to the
 * callback first and then becomes the adapter's highlighted item.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.view.View;
import android.widget.AdapterView;

import com.eldelin.fuugo.coremobile.ui.epg.DateHeaderItem;
import com.eldelin.fuugo.coremobile.ui.sections.MediaItemSelectionListener;
import com.eldelin.fuugo.model.Content;

final class ChannelBrowsingItemClickListener implements AdapterView.OnItemClickListener {
	final ChannelBrowsingView browsingView;
	final MediaItemSelectionListener callback;

	ChannelBrowsingItemClickListener(ChannelBrowsingView browsingView,
			MediaItemSelectionListener callback) {
		this.browsingView = browsingView;
		this.callback = callback;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps are ignored until the browsing view has a section set.
		if (browsingView.section == null)
			return;

		Content target = browsingView.liveContentAdapter.getMediaItem(position);
		// Date header rows are skipped, so they neither reach the callback nor change the
		// highlight.
		if (target instanceof DateHeaderItem)
			return;
		
		callback.onMediaItemSelected(target);
		
		browsingView.liveContentAdapter.setHighlighted(target);
	}
}
