/*
 * Section built with a fixed PLAYLIST type and id 0, which keeps a reference to a separate content
 * passed in as container, alongside its own children.
 */
package com.eldelin.fuugo.sections;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

public final class LoadMoreSection extends Section {
    /**
     * Kept apart from the section's own children; toString reads its TITLE metadata.
     */
    public final Content container;


    public LoadMoreSection(final Content container, final String name, final Vector<Content> children) {
        super(ContentType.PLAYLIST, 0, name, children);
        this.container = container;
    }


    /**
     * Dereferences container, so a null container makes toString throw NullPointerException.
     */
    @Override
    public final String toString() {
        return "LoadMoreSection@" +
                "name=" + getMetadata(MetadataField.TITLE) +
                ", container=" + container.getMetadata(MetadataField.TITLE);
    }
}
