/*
 * Parcelable creator that rebuilds Error objects from a Parcel and allocates Error arrays of a
 * requested size.
 */
package com.eldelin.fuugo.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class ErrorParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new Error(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new Error[size];
    }
}
