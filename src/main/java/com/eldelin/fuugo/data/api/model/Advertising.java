package com.eldelin.fuugo.data.api.model;

/**
 * The advertising of one item: the ad tag the player shows and how often (0: only for users without
 * a subscription).
 */
public final class Advertising {

    private final String adTag;
    private final int frequency;

    /**
     * Nothing is checked. A null ad tag or a negative frequency is kept as given.
     */
    public Advertising(String adTag, int frequency) {
        this.adTag = adTag;
        this.frequency = frequency;
    }

    public String getAdTag() {
        return adTag;
    }

    public int getFrequency() {
        return frequency;
    }
}
