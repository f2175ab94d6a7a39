/*
 * Parcelable creator that rebuilds LoginKey objects from a Parcel and allocates LoginKey arrays
 * for unparcelling.
 */
package com.eldelin.fuugo.core.subscription;

import android.os.Parcel;
import android.os.Parcelable;

final class LoginKeyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new LoginKey(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LoginKey[i];
    }
}
