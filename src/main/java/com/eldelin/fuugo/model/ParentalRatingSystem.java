/*
 * Named collection of ParentalRating entries, filled through addRating and filtered by type tag
 * through ratingsOfType.
 */
package com.eldelin.fuugo.model;

import java.io.Serializable;
import java.util.Vector;

public final class ParentalRatingSystem implements Serializable {
    public final String name;
    /**
     * Public and mutable, so entries can also be added to it directly, without going through
     * addRating.
     */
    public final Vector<ParentalRating> ratings = new Vector<ParentalRating>();


    public ParentalRatingSystem(final String name) {
        this.name = name;
    }


    @Override
    public final String toString() {
        return "ParentalRatingSystem@name=" + name;
    }


    public final void addRating(final ParentalRating rating) {
        ratings.add(rating);
    }


    /**
     * Builds a new vector of the ratings whose type equals the argument, in insertion order; an
     * unmatched or null argument gives an empty vector.
     */
    public final Vector<ParentalRating> ratingsOfType(final String type) {
        final Vector<ParentalRating> result = new Vector<ParentalRating>();

        for (final ParentalRating rating : ratings) {
            if (rating.type.equals(type)) {
                result.add(rating);
            }
        }

        return result;
    }
}
