/*
 * Immutable rating record holding a type tag, a value, a minimum age and a validity window. The
 * constructor is private, so ratings are made only through the two factories, which tag them
 * LINEAR or VOD. isPinRequired treats any nonzero window bound as requiring a PIN.
 */
package com.eldelin.fuugo.model;

import java.io.Serializable;

public final class ParentalRating implements Serializable {
    /**
     * Tags the rating LINEAR; ParentalRatingSystem.ratingsOfType matches on this exact string.
     */
    public static ParentalRating linear(final String value, final int age, final int validFrom, final int validTo) {
        return new ParentalRating("LINEAR", value, age, validFrom, validTo);
    }
    /**
     * Tags the rating VOD, the other tag ratingsOfType can filter on.
     */
    public static ParentalRating vod(final String value, final int age, final int validFrom, final int validTo) {
        return new ParentalRating("VOD", value, age, validFrom, validTo);
    }


    /**
     * Always LINEAR or VOD, depending on which factory built the rating.
     */
    public final String type;
    public final String value;
    public final int age;
    public final int validFrom;
    public final int validTo;


    private ParentalRating(
            final String type,
            final String value,
            final int age,
            final int validFrom,
            final int validTo
    ) {
        this.type = type;
        this.value = value;
        this.age = age;
        this.validFrom = validFrom;
        this.validTo = validTo;
    }


    @Override
    public final String toString() {
        return  "ParentalRating@" +
                "type=" + type +
                ", value=" + value +
                ", age=" + age +
                ", valid=" + validFrom + "-" + validTo +
                ", pin required=" + isPinRequired();
    }


    /**
     * True when either bound is nonzero: for example, validFrom 0 and validTo 6 gives true, while
     * 0 and 0 gives false.
     */
    public final boolean isPinRequired() {
        return (validFrom != 0) || (validTo != 0);
    }
}
