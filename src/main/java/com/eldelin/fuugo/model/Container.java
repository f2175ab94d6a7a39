/*
 * Content that holds an ordered child list addressable by index, with a title and an expanded
 * flag.
 */
package com.eldelin.fuugo.model;

import java.util.Vector;

public interface Container extends Content {
    Content getAt(final int idx);
    void add(final Content item);
    void addAll(final Vector<Content> list);
    void setExpanded(boolean expanded);

    Vector<Content> getChildren();
    boolean isExpanded();
    String getTitle();
}
