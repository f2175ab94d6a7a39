/*
 * Wraps an AccountInfo returned by a social search as a Content, so that it can be listed in a
 * feed and handed on as a selected item. Only four members read the wrapped account: title,
 * description, id and image URL. Every other member returns a fixed value such as null, false,
 * zero or an empty string. The type is always FEED and the playability is always NOT_PLAYABLE.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Vector;

final class FeedMediaItem implements Content {

	/**
	 * The account is read on each call rather than copied at construction.
	 */
	final AccountInfo item;

	FeedMediaItem(AccountInfo item) {
		this.item = item;
	}

	@Override
	public final Vector<Content> childrenOf(ContentType type) {
		return null;
	}

	@Override
	public final String getMetadata(MetadataField key) {
		// TITLE maps to the account name and DESCRIPTION to getId2(); any other key, null
		// included, yields an empty string.
		return key == MetadataField.TITLE ? this.item.getName() : key == MetadataField.DESCRIPTION ? this.item.getId2() : "";
	}

	@Override
	public final int getIntMetadata(MetadataField key, int defaultValue) {
		return 0;
	}

	@Override
	public final boolean hasMetadata(MetadataField key) {
		return false;
	}

	@Override
	public final int getId() {
		return (int) this.item.getExpiry();
	}

	@Override
	public final String getLegacyId() {
		return "";
	}

	@Override
	public final boolean isEnabled() {
		return false;
	}

	@Override
	public final ContentType getType() {
		return ContentType.FEED;
	}

	@Override
	public final ParentalRatingSystem getRatingSystem() {
		return null;
	}

	@Override
	public final ParentalRating getRating() {
		return null;
	}

	@Override
	public final boolean hasImage(ImageType type) {
		return false;
	}

	@Override
	public final String getUrl() {
		return null;
	}

	@Override
	public final String imageUrlOf(ImageType type) {
		// The same token is returned for every image type, even though hasImage answers false for
		// all of them.
		return this.item.getToken();
	}

	@Override
	public final PlayerType getPlayability() {
		return PlayerType.NOT_PLAYABLE;
	}

	@Override
	public final boolean isLive() {
		return false;
	}

	@Override
	public final String toString() {
		return "MediaItem@Feed=" + this.item;
	}

	@Override
	public final boolean isValid() {
		return false;
	}
}
