/*
 * Serializable contract for any content item: an id, text and integer metadata looked up by
 * MetadataField, images looked up by ImageType, children filtered by ContentType, parental rating
 * data, and playback details such as player type, URL and live flag.
 */
package com.eldelin.fuugo.model;

import com.eldelin.fuugo.playability.PlayerType;

import java.io.Serializable;
import java.util.Vector;

public interface Content extends Serializable {
    int getId();
    int getIntMetadata(final MetadataField group, int index);
    Vector<Content> childrenOf(final ContentType type);
    boolean hasMetadata(final MetadataField group);
    boolean isEnabled();
    String imageUrlOf(final ImageType type);
    String getMetadata(final MetadataField group);
    @Deprecated String getLegacyId();
    ContentType getType();
    boolean isValid();

    ParentalRatingSystem getRatingSystem();
    ParentalRating getRating();
    PlayerType getPlayability();
    boolean isLive();
    String getUrl();
    boolean hasImage(final ImageType type);
}
