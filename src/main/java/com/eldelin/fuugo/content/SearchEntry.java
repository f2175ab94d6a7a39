/*
 * A search container whose result content type is fixed at construction; LoadTask reads it to
 * decide whether a SEARCH response with CLIP results is merged into the existing container.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.TypedContainer;

final class SearchEntry extends MediaContainer implements TypedContainer {
    private final ContentType resultType;

    public SearchEntry(ContentType resultType) {
        super();
        this.resultType = resultType;
    }

    @Override
    public final String toString() {
        return "JceSearchContainer@" + this.type + ", result=" + this.resultType + ", title=" + getMetadata(MetadataField.TITLE) + ", children= " + contents.size();
    }

    @Override
    public final ContentType getContentType() {
        return resultType;
    }

}
