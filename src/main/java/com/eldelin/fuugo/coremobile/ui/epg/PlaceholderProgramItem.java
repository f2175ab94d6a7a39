/*
 * An empty Scheduled entry that TimetableGrid.padSlots adds to a channel's slot until it holds as
 * many items as the fullest channel in that same slot. This keeps the rows the same length, so the
 * round-robin interleave in PageLoadTask lines programs up by slot. It has no times, metadata or
 * rating. It reports itself as a hidden, invalid, non-playable PROGRAM. A new instance is created
 * for each padded position.
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Date;
import java.util.Vector;
import com.eldelin.fuugo.model.Content;

public final class PlaceholderProgramItem implements Scheduled {

    @Override
    public final int getId() {
        // The id is -1, unlike the 0 used by DateHeaderItem and LivestreamItem.
        return -1;
    }

    @Override
    public final ContentType getType() {
        return ContentType.PROGRAM;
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
    public final Date getStart() {
        // Start and end are both null, so code that reads schedule times must handle null for this
        // item.
        return null;
    }

    @Override
    public final Date getEnd() {
        return null;
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final boolean isHiddenFlag() {
        // Always true, which sets it apart from real entries that reach the same list.
        return true;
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
        return null;
    }

    @Override
    public final ParentalRating getRating() {
        return null;
    }

    public final String toString() {
        // Every instance prints the same fixed text.
        return "PlaceHolderProgramItem@" + "placeholder";
    }

}
