/*
 * Rebuilds ProductBadgeData values from a Parcel for Android's Parcelable machinery. newArray
 * returns an all-null array of the requested size, typed as ProductBadgeData.
 */
package com.eldelin.fuugo.coremobile;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.coremobile.ShopActivity.ProductBadgeData;

final class ProductBadgeCreator
            implements Parcelable.Creator {

        ProductBadgeCreator() {
        }

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ProductBadgeData(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new ProductBadgeData[size];
        }
    }
