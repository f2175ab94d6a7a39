/*
 * Creator used through DataAddress.CREATOR to rebuild a DataAddress via its Parcel constructor and
 * to allocate DataAddress arrays.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class DataAddressCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new DataAddress(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new DataAddress[size];
    }
}
