/*
 * Copies display data from a Content at construction: metadata text, image URLs, a live flag and
 * an age-restriction flag. It serves them through StreamInfo getters that each return one stored
 * field, e.g. getMimeType gives the description and getCodec the second large-poster lookup.
 */
package com.eldelin.fuugo.video;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.player.api.StreamInfo;

@Deprecated
final class VideoInfo implements StreamInfo {

	/** shall be used as url */
	private final String title;

	private final String description;
	private final String thumbnail;
	private final String posterLarge;
	private final String posterLargeCopy;
	private final String icon;

	/**
	 * Set from the constructor flag, which Video passes as true only for ContentType.LIVESTREAM
	 * content.
	 */
	private boolean live;

	private final boolean restricted;

	public VideoInfo(Content content, boolean isLive) {
		title = content.getMetadata(MetadataField.TITLE);
		description = content.getMetadata(MetadataField.DESCRIPTION);

		thumbnail = content.imageUrlOf(ImageType.THUMBNAIL);
		posterLarge = content.imageUrlOf(ImageType.POSTER_LARGE);
		posterLargeCopy = content.imageUrlOf(ImageType.POSTER_LARGE);

		icon = content.imageUrlOf(ImageType.ICON);

		this.live = isLive;
		// A rating with age 12 makes the item restricted; age 0 or a null rating does not.
		restricted = content.getRating() != null && content.getRating().age > 0;
	}

	@Override
	public final String toString() {
		return "JceVideoInfo@title=" + title + ", is live= " + live;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#getUrl()
	 */
	@Override
	public final String getUrl() {
		return title;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#getMimeType()
	 */
	@Override
	public final String getMimeType() {
		return description;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#getLabel()
	 */
	@Override
	public final String getLabel() {
		return thumbnail;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#getCodec()
	 */
	@Override
	public final String getCodec() {
		// Returns the value read under ImageType.POSTER_LARGE, the same lookup that fills
		// posterLarge.
		return posterLargeCopy;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#isLive()
	 */
	@Override
	public final boolean isLive() {
		return this.live;
	}

	/**
	 * @see com.eldelin.fuugo.player.api.StreamInfo#isRestricted()
	 */
	@Override
	public final boolean isRestricted() {
		return restricted;
	}
}
