/*
 * Represents a content item as two hashtables, one of image URLs keyed by image type and one of
 * string metadata keyed by field, which parsers fill through the package-private setters. The
 * getters read these tables and fall back to an empty string when a key is missing. A new item
 * starts with type INVALID and playability NOT_PLAYABLE, and has no rating and no child list.
 * isLive reports the enabled field and isValid reports the locked field, so whatever sets those
 * fields decides both answers.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base content item; the parsers and subclasses fill its fields through the package-private
 * setters.
 */
class BaseMediaItem implements Content {
    /**
     * Identifier returned by getId and assigned through setPosition; the loader matches queued
     * jobs to items by this value.
     */
    protected int            position;
    private   Hashtable<ImageType,String> imageUrls;
                 /**
                  * Only isLive reads this flag; isEnabled ignores it and returns false.
                  */
                 boolean     enabled;
    protected ContentType    type;
    private Hashtable<MetadataField,String> properties;
    PlayerType playState;
    /**
     * Only isValid reads this flag.
     */
    boolean  locked;
    ParentalRatingSystem parentalInfo;
    ParentalRating       parentalRating;
    /**
     * Stays null until something assigns it, and childrenOf treats null as an empty list.
     */
    Vector<Content> children;

    BaseMediaItem() {
        imageUrls = new Hashtable<>();
        enabled = false;
        type = ContentType.INVALID;
        properties = new Hashtable<>();
        playState = PlayerType.NOT_PLAYABLE;
        locked = false;
        parentalInfo = null;
        parentalRating = null;
        children = null;
    }

    /**
     * Subclasses call this constructor with (byte) 0, and it only runs the no-argument
     * constructor, so both build the same defaults.
     */
    BaseMediaItem(byte ignored) {
        this();
    }

    @Override
    public String toString() {
        // The uid part is added only when UNIQUE_ID is present; a missing title shows as an empty
        // string because getMetadata never returns null.
        return hasMetadata(MetadataField.UNIQUE_ID) ? "JceMediaItem@" + this.type + ", title=" + getMetadata(MetadataField.TITLE) + ", uid=" + getMetadata(MetadataField.UNIQUE_ID) : "JceMediaItem@" + this.type + ", title=" + getMetadata(MetadataField.TITLE);
    }

    @Override
    public String getLegacyId() {
        return "";
    }

    @Override
    public final int getId() {
        return this.position;
    }

    @Override
    public final boolean hasImage(ImageType type) {
        return this.imageUrls.containsKey(type);
    }

    // Falls back to any available image when the requested type is missing.
    @Override
    public String imageUrlOf(ImageType preference) {
        String url;
        if (this.imageUrls.containsKey(preference)) {
            url = this.imageUrls.get(preference);
        } else if (!this.imageUrls.isEmpty()) {
            new StringBuilder("getImageUrl() - ").append(this.getMetadata(MetadataField.TITLE)).append(" doesn't have Image: ").append(preference);
            // When the requested type is missing, the first key the Hashtable enumerates is used,
            // and that order is not the order of insertion, so which fallback image is picked is
            // not fixed.
            Enumeration<ImageType> chosen = this.imageUrls.keys();
            if (chosen.hasMoreElements()) {
                ImageType key = chosen.nextElement();
                new StringBuilder().append("... using ").append(key).append(" instead");
                url = this.imageUrls.get(key);
            } else {
                url = "";
            }
        } else {
            new StringBuilder("getImageUrl() - WARNING - ").append(this.getMetadata(MetadataField.TITLE)).append(" doesn't have any Images!");
            url = "";
        }
        return url;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isLive() {
        return this.enabled;
    }

    @Override
    public String getUrl() {
        String url;
        // Tries the fields in ContentParser.hlsUrlTypes in order and returns the first non-empty
        // value; if the first field holds "" and the second holds a URL, the second is returned,
        // and "" is returned when none match.
        for (MetadataField key : ContentParser.hlsUrlTypes) {
            url = this.getMetadata(key);
            if (url != null && !url.isEmpty()) {
                new StringBuilder("getVideoUrl() - ").append(key).append(", ").append(url);
                return url;
            }
        }
        new StringBuilder("getVideoUrl() - WARNING - doesn't have video url: ").append(this);
        url = "";
        return url;
    }

    @Override
    public final boolean hasMetadata(MetadataField key) {
        return this.properties.containsKey(key);
    }

    @Override
    public final String getMetadata(MetadataField key) {
        // A missing key yields "" rather than null, so callers must use hasMetadata to tell an
        // absent field from a stored empty one.
        return this.properties.containsKey(key) ? this.properties.get(key) : "";
    }

    @Override
    public final int getIntMetadata(MetadataField key, int preset) {
        int property;
        try {
            // A missing field gives "", which parseInt rejects, so the preset is returned; "12"
            // gives 12, while "abc" or "" gives the preset.
            property = Integer.parseInt(this.getMetadata(key));
        } catch (NumberFormatException e) {
            new StringBuilder("getIntProperty() - ").append(this).append(" doesn't have Property: ").append(key);
            property = preset;
        }
        return property;
    }

    @Override
    public final ContentType getType() {
        return this.type;
    }

    @Override
    public final boolean isValid() {
        return this.locked;
    }

    @Override
    public final Vector<Content> childrenOf(ContentType type) {
        // Each call builds a new vector with only the children whose type matches, so changing the
        // result does not change children.
        Vector<Content> clips;
        if (this.children != null) {
            clips = new Vector<>();
            for (Content item : this.children) {
                if (item.getType() == type) {
                    clips.add(item);
                }
            }
        } else {
            clips = new Vector<>();
        }
        return clips;
    }

    @Override
    public PlayerType getPlayability() {
        return this.playState;
    }

    @Override
    public ParentalRatingSystem getRatingSystem() {
        return this.parentalInfo;
    }

    @Override
    public ParentalRating getRating() {
        return this.parentalRating;
    }

    final void setPosition(int position) {
        this.position = position;
    }

    final void putImageUrl(ImageType imageType, String url) {
        // Hashtable rejects null keys and null values with a NullPointerException, so callers must
        // pass non-null arguments.
        this.imageUrls.put(imageType, url);
    }

    final void setType(ContentType type) {
        this.type = type;
    }

    final void putProperty(MetadataField key, String value) {
        // Same rule as putImageUrl: a null key or value throws NullPointerException.
        this.properties.put(key, value);
    }

}
