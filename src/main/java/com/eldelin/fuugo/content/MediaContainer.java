/*
 * Base container holding an ordered, mutable vector of child contents. When delegateToChild is set
 * and there is at least one child, image URLs and playability come from the first child, and the
 * legacy id changes too. It also finds any descendant by id with a depth-first search.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Vector;

class MediaContainer extends BaseMediaItem implements Container {

    /**
     * Shared with subclasses and returned directly by getChildren, so changes made through the
     * returned vector change this container.
     */
    protected Vector<Content> contents = new Vector<Content>();
    boolean expanded = true;
    protected boolean expandable = false;
    String url = null;
    boolean browsable = false;
    boolean placeholder = false;

    /**
     * If <tt>true</tt>, {@link #imageUrlOf(ImageType)} and
     * {@link #getPlayability()} will delegate to first child -if available-.
     */
    boolean delegateToChild = false;

    MediaContainer() {
    }


    @Override
    public String toString() {
        return hasMetadata(MetadataField.UNIQUE_ID)
                ? "JceMediaContainer@" + type + ", title=" + getMetadata(MetadataField.TITLE) + ", uid=" + getMetadata(MetadataField.UNIQUE_ID)
                : "JceMediaContainer@" + type + ", title=" + getMetadata(MetadataField.TITLE);
    }


    @Override
    public final String imageUrlOf(ImageType type) {
        return delegateToChild && !contents.isEmpty() ? contents.firstElement().imageUrlOf(type) : super.imageUrlOf(type);
    }

    @Override
    @Deprecated
    public final String getLegacyId() {
        if (delegateToChild && !contents.isEmpty()) {
            contents.firstElement();
            // While delegating to a child, the legacy id is always empty, whatever the first child
            // holds.
            return "";
        }
        return super.getLegacyId();
    }

    @Override
    public final PlayerType getPlayability() {
        return delegateToChild && !contents.isEmpty() ? contents.firstElement().getPlayability() : super.getPlayability();
    }


    //
    // From Container
    //
    @Override
    public final Vector<Content> getChildren() {
        return contents;
    }

    @Override
    public final void addAll(Vector<Content> children) {
        // Replaces rather than appends: existing children are removed first, then the new ones are
        // added in their given order.
        contents.clear();
        contents.addAll(children);
    }

    @Override
    public final void add(Content child) {
        contents.add(child);
    }

    @Override
    public final boolean isExpanded() {
        return expanded;
    }

    @Override
    public final void setExpanded(boolean expanded) {
        // The value written here is expandable, which drives isEnabled. isExpanded reads the
        // separate expanded field, which this setter leaves unchanged.
        expandable = expanded;
    }

    @Override
    public boolean isEnabled() {
        return expandable ? contents.isEmpty() : false;
    }

    @Override
    public final String getTitle() {
        return url;
    }

    // Searches the children recursively for the content with the given id.
    @Override
    public final Content getAt(int id) {
        // Each child is tested before its own subtree. With children A (id 1, containing a child
        // with id 5) and B (id 5), getAt(5) returns A's child, not B. Returns null when nothing
        // matches.
        for (Content content : contents) {
            if (content.getId() == id) {
                return content;
            }

            if (content instanceof Container) {
                Container container = (Container) content;
                Content result = container.getAt(id);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
}
