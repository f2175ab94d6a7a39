/*
 * An empty Content of type LIVESTREAM that PageLoadTask adds when a page has fewer channels than
 * its page size. Each one becomes a row in the timetable grid. Because it is not a Program, no
 * scheduled items are looked up for it, and its slots are filled only by padding.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Vector;

public final class LivestreamItem implements Content {
    @Override
    public final int getId() {
        // Every instance reports id 0, and TimetableGrid.slotsFor matches rows by id, so each
        // placeholder resolves to the first row whose channel has id 0.
        return 0;
    }

    @Override
    public final ContentType getType() {
        return ContentType.LIVESTREAM;
    }

    @Override
    public final boolean isValid() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }

    @Override
    public final String getLegacyId() {
        return "";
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
    public final boolean isLive() {
        return false;
    }

    @Override
    public final String getUrl() {
        return null;
    }

    @Override
    public final boolean hasMetadata(MetadataField type) {
        return false;
    }

    @Override
    public final String getMetadata(MetadataField type) {
        return "";
    }

    @Override
    public final int getIntMetadata(MetadataField type, int defaultValue) {
        return 0;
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
