/*
 * Adapts one Content into a MediaItem for the player. The constructor copies the id and some
 * metadata values, stores a single AUTO stream whose type label comes from matching the URL
 * against known metadata URLs, and wraps the display data in a VideoInfo. Default-quality
 * selection reads the shared VideoFactory.streamType setting.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.Quality;
import com.eldelin.fuugo.player.api.QualityUrl;
import com.eldelin.fuugo.player.api.StreamInfo;

import java.util.Vector;

class Video implements MediaItem {

	/**
	 * getPriority returns this, and VideoFactory's cache lookup compares it with Content.getId().
	 */
	protected int id = -1;

	private String youtubeId = null;

	private Vector<QualityUrl> streams = null;

	private int logicalNumber = -1;

	private String selectedUrl = null;

	protected final StreamInfo info;

	private String uniqueId = null;

	private String contentProvider;

	public Video(Content content) {
		id = content.getId();

		Vector<QualityUrl> urls = new Vector<QualityUrl>();

		String url = content.getUrl();

		// stream type is taken from the metadata key that holds the same url
		String typeString = url.equals(content.getMetadata(MetadataField.URL_HLS)) ? "hls"
				: url.equals(content.getMetadata(MetadataField.URL_PHLS_PRIRONO)) ? "phls/prirono"
						: url.equals(content.getMetadata(MetadataField.URL_HLS_PRIRONO)) ? "hls/prirono"
								: url.equals(content.getMetadata(MetadataField.URL_HLS_AKAMAI)) ? "hls/akamai"
										: url.equals(content.getMetadata(MetadataField.URL_PLAY_READY)) ? "hls/playready" : "";
		// The first matching key decides: a URL equal to both URL_HLS and URL_PLAY_READY gets
		// "hls", and no match gives an empty type. content.getUrl() must not be null, since equals
		// is called on it.
		urls.add(new QualityUrl(Quality.AUTO, content.getUrl(), typeString));
		this.streams = urls;

		boolean isLive = content.getType() == ContentType.LIVESTREAM;
		this.info = new VideoInfo(content, isLive);

		this.youtubeId = content.getMetadata(MetadataField.YOUTUBE_ID);
		this.contentProvider = content.getMetadata(MetadataField.CONTENT_PROVIDER);

		try {
			// parseInt throws NumberFormatException for null as well as non-numeric text, so a
			// missing value and "abc" both give -1, while "12" gives 12.
			logicalNumber = Integer.parseInt(content.getMetadata(MetadataField.LOGICAL_NUMBER));
		} catch (NumberFormatException e) {
			logicalNumber = -1;
		}

		uniqueId = content.getMetadata(MetadataField.UNIQUE_ID);
	}

	@Override
	public String toString() {
		return "JceVideo@title=" + info.getUrl() + ", id=" + id;
	}

	@Override
	public final int getPriority() {
		return id;
	}

	@Override
	public final String getTitle() {
		return youtubeId;
	}

	@Override
	public final String getImageUrl() {
		return uniqueId;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.MediaItem#getQualities()
	 */
	@Override
	public final Vector<QualityUrl> getQualities() {
		return streams;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.MediaItem#getDefaultQuality()
	 */
	@Override
	public final QualityUrl getDefaultQuality() {

		Vector<QualityUrl> qualities = getQualities();

		for (QualityUrl q : qualities) {
			// The constructor stores one AUTO entry, so any streamType other than AUTO finds no
			// match and falls through to that first entry.
			if (q.quality == VideoFactory.streamType) {
				return q;
			}
		}

		if (qualities.size() > 0) {
			return qualities.firstElement();
		}

		// Reached only when the list is empty; returns a placeholder rather than null.
		return new QualityUrl(Quality.AUTO, "", "");
	}

	/**
	 * @see com.eldelin.fuugo.player.api.MediaItem#getStreamInfo()
	 */
	@Override
	public final StreamInfo getStreamInfo() {
		return info;
	}

	/**
	 * @param url
	 * @see com.eldelin.fuugo.player.api.MediaItem#setTitle(java.lang.String)
	 */
	@Override
	public final void setTitle(String url) {
		this.selectedUrl = url;
	}
}
