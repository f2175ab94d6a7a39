/*
 * A Video that VideoFactory builds for content whose isValid() is true; it hands two text getters
 * to a replaceable MetadataFormatter and reports the subscription id from the content metadata.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;

final class ProtectedVideo extends Video implements PlayableMediaItem {

	private MetadataFormatter resolver;
	private String subscriptionId;

	/**
	 * @param content
	 * @param resolver
	 */
	public ProtectedVideo(Content content, MetadataFormatter resolver) {
		super(content);
		this.resolver = resolver;
		// Read once here, so later changes to the content's metadata do not reach getSubtitle.
		subscriptionId = content.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
	}

	@Override
	public final String toString() {
		return "JceProtectedVideo@title=" + info.getUrl() + ", id=" + id;
	}

	@Override
	public final String getHost() {
		// Passes itself to the formatter, so the result follows whichever formatter setFormatter
		// installed last.
		return resolver.formatTitle(this);
	}

	@Override
	public final String getTitleText() {
		// subtitle
		return resolver.formatSubtitle(this);
	}

	/**
	 * @param formatter
	 */
	@Override
	public final void setFormatter(MetadataFormatter formatter) {
		this.resolver = formatter;
	}

	@Override
	public final String getSubtitle() {
		return subscriptionId;
	}
}
