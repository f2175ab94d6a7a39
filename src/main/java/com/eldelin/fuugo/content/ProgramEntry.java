/*
 * A scheduled item with start and end times, whose duration is reported as its priority. getRating
 * falls back to a default linear rating built from the first system in
 * ContentParser.parentalRatingSystems when no rating was set.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.model.Scheduled;

import java.util.Date;

final class ProgramEntry extends BaseMediaItem implements Scheduled {
    Date startTime;
    Date endTime;
    /**
     * Value returned by getPriority; it is 0 until something assigns it.
     */
    int duration;

    ProgramEntry() {
        super((byte) 0);
        startTime = null;
        endTime = null;
        duration = 0;
    }

    ProgramEntry(byte ignored) {
        this();
    }

    @Override
    public final String toString() {
        return "JceProgramItem@" + this.type + ", title=" + this.getMetadata(MetadataField.TITLE) + ", start=" + startTime + ", end=" + endTime;
    }

    @Override
    public final Date getStart() {
        return this.startTime;
    }

    @Override
    public final Date getEnd() {
        return this.endTime;
    }

    @Override
    public final int getPriority() {
        return this.duration;
    }

    @Override
    public final boolean isHiddenFlag() {
        return false;
    }

    @Override
    public final ParentalRating getRating() {
        ParentalRating rating = super.getRating();

        if (rating == null) {
            // A new fallback is built on every call and never stored; firstElement throws
            // NoSuchElementException if the rating-system list is empty.
            rating = ParentalRating.linear(ContentParser.parentalRatingSystems.firstElement().name, 18, 0, 24);
            new StringBuilder("getParentalRating() - WARNING - missing ParentalRating information: ").append(this).append(", using: ").append(rating);
        }
        return rating;
    }

}
