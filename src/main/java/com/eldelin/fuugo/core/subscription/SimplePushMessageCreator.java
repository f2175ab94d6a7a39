/*
 * Parcelable creator that reconstructs SimplePushMessage instances from a Parcel and allocates
 * SimplePushMessage arrays of the requested length.
 */
package com.eldelin.fuugo.core.subscription;

import android.os.Parcel;
import android.os.Parcelable;

final class SimplePushMessageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new SimplePushMessage(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SimplePushMessage[i];
    }
}
