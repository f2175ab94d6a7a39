/*
 * Parcelable creator that rebuilds ProductData from a Parcel and allocates ProductData arrays of
 * the requested size.
 */
package com.eldelin.fuugo.core.subscription;

import android.os.Parcel;
import android.os.Parcelable;

final class ProductDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ProductData(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ProductData[i];
    }
}
