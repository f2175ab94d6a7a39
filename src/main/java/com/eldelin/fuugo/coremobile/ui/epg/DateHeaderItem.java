package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Vector;

public final class DateHeaderItem implements Content {

    /**
     * Empty for every row after the first, so those rows still get a header position without any
     * text.
     */
    private final String title;

    public DateHeaderItem(String title) {
        this.title = title;
    }

    @Override
    public final int getId() {
        return 0;
    }

    @Override
    public final boolean hasImage(ImageType type) {
        return false;
    }

    @Override
    public final String imageUrlOf(ImageType type) {
        return "";
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final boolean isLive() {
        return false;
    }

    @Override
    public final String getUrl() {
        return "";
    }

    @Override
    public final boolean hasMetadata(MetadataField type) {
        // Returns false even for TITLE, so a caller that checks this before getMetadata will not
        // see the title.
        return false;
    }

    @Override
    public final String getMetadata(MetadataField type) {
        // The title is the only non-empty value here, and only for MetadataField.TITLE.
        return type == MetadataField.TITLE ? title : "";
    }

    @Override
    public final String getLegacyId() {
        return "";
    }

    @Override
    public final int getIntMetadata(MetadataField type, int d) {
        return 0;
    }

    @Override
    public final ContentType getType() {
        // Reports PROGRAM, the same type as real schedule entries, so code that sorts by type
        // cannot tell a header from a program.
        return ContentType.PROGRAM;
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final Vector<Content> childrenOf(ContentType type) {
        return new Vector<Content>();
    }

    @Override
    public final PlayerType getPlayability() {
        return PlayerType.NOT_PLAYABLE;
    }

    @Override
    public final ParentalRatingSystem getRatingSystem() {
        // Both rating accessors return null, so callers must handle null.
        return null;
    }

    @Override
    public final ParentalRating getRating() {
        return null;
    }

}
