/*
 * Holds one page of content items along with its offset and count, all set once in the
 * constructor.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public final class PagedItems {
    public final Vector<Content> items;
    public final int offset;
    public final int count;

    public PagedItems(Vector<Content> items, int offset, int count) {
        this.items = items;
        this.offset = offset;
        this.count = count;
    }

}
