/*
 * Creator used through PlayerConfig.CREATOR to rebuild a PlayerConfig via its Parcel constructor
 * and to allocate PlayerConfig arrays.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

final class PlayerConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(final Parcel in) {
        return new PlayerConfig(in);
    }

    @Override
    public final Object[] newArray(final int size) {
        return new PlayerConfig[size];
    }
}
