/*
 * Immutable pairing of a curtain kind with an optional content item that says which curtain to
 * build; the one-argument constructor leaves the item null.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import com.eldelin.fuugo.model.Content;

public class CurtainBuilderParams {

    public final CurtainType type;
    public final Content mediaItem;

    public CurtainBuilderParams(final CurtainType type) {
        this.type = type;
        this.mediaItem = null;
    }

    public CurtainBuilderParams(final CurtainType type, final Content item) {
        this.type = type;
        this.mediaItem = item;
    }

    @Override
    public String toString() {
        return "CurtainBuilderParams@type=" + type + ", MediaItem=" + mediaItem;
    }
}
