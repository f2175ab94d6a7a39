package com.eldelin.fuugo.model;

/**
 * Exposes a rank, a label and a size for an item.
 */
public interface Labelled {
    int getRank();
    String getLabel();
    int getSize();
}
