/*
 * Wrapper around the content list of one pager page, printed by its size.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class SectionData {
    final Vector<Content> items;

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    SectionData(Vector vector, byte b) {
        this(vector);
    }

    private SectionData(Vector<Content> items) {
        this.items = items;
    }

    @Override
    public final String toString() {
        return "Data@size=" + this.items.size();
    }
}
