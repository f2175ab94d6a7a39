package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataKey2;
import com.eldelin.fuugo.model.TypedContainer;

/**
 * Search result container whose result type is fixed at construction.
 */
final class SearchEntry extends MediaContainer implements TypedContainer {
    private final ContentType resultType;

    public SearchEntry(ContentType resultType) {
        super((byte)0);
        this.resultType = resultType;
    }

    @Override
    public final String toString() {
        // Throws if children is still null, which it stays until something assigns it.
        return "JceSearchContainer@" + this.type + ", result=" + this.resultType + ", title=" + getMetadata(MetadataKey2.TITLE) + ", children= " + children.size();
    }

    @Override
    public final ContentType getContentType() {
        return resultType;
    }

}
