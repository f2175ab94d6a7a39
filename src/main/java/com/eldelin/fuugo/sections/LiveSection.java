/*
 * Section variant for live content that carries an hasEpg flag set directly by callers; toString
 * reports its title metadata, its id and that flag.
 */
package com.eldelin.fuugo.sections;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

public final class LiveSection extends Section {
    /**
     * Public and mutable; it stays false until a caller sets it.
     */
    public boolean hasEpg = false;

    public LiveSection(ContentType type, int id, String title, Vector<Content> items) {
        super(type, id, title, items);
    }

    @Override
    public final String toString() {
        return  "LiveSection@" +
                "name=" + getMetadata(MetadataField.TITLE) +
                ", id= " + getId() +
                ", hasEpg=" + hasEpg;
    }


}
