/*
 * Parcelable creator that rebuilds an Article through its Parcel constructor and allocates typed
 * Article arrays when a Parcel holds several of them.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ArticleCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new Article(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new Article[size];
    }

}
