/*
 * Immutable holder for a video ad's rank, size and label, exposed through Labelled. toString
 * prints the rank as id and the size as display.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.Labelled;

final class VideoAd implements Labelled {

    final int rank;

    final int size;

    final String label;

    VideoAd(int rank, int size, String label) {
        this.rank = rank;
        this.size = size;
        this.label = label;
    }

    /**
     * @return a "<tt>VideoAd@id=n, display=n</tt>" formatted string.
     */
    @Override
    public String toString() {
        return "VideoAd@id=" + rank + ", display=" + size;
    }


    //
    // From Labelled
    //
    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getSize() {
        return size;
    }
}
