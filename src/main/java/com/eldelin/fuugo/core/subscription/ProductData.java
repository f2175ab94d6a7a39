/*
 * Holds one subscription product as seven immutable fields and copies it between components
 * through an Android Parcel. The Parcel constructor reads the fields in the order writeToParcel
 * writes them, and CREATOR is the field Android uses to rebuild an instance. Serializable also
 * lets the same fields go through Java serialization.
 */
package com.eldelin.fuugo.core.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A CSM subscription product that can be bought in the store: its store sku, images and state.
 */
public final class ProductData implements Parcelable, Serializable {

    /**
     * Android finds this static field by its name when it unmarshals a ProductData from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ProductDataCreator();

    public final String sku;
    public final String imageUrl;
    public final String detailsUrl;
    public final long expiration;
    public final boolean active;
    public final String type;
    public final String purchasePrice;

    public ProductData(String sku, String imageUrl, String detailsUrl, long expiration, boolean active, String type, String purchasePrice) {
        this.sku = sku;
        this.imageUrl = imageUrl;
        this.detailsUrl = detailsUrl;
        this.expiration = expiration;
        this.active = active;
        this.type = type;
        this.purchasePrice = purchasePrice;
    }

    /** Whether the user holds this product now. */
    public boolean isPurchased() {
        // Purchased and active are one flag here; expiration plays no part in the answer.
        return active;
    }

    ProductData(Parcel in) {
        // The boolean comes back from an int, so any non-zero value reads as true.
        this(in.readString(), in.readString(), in.readString(), in.readLong(), in.readInt() != 0, in.readString(), in.readString());
    }

    @Override
    public String toString() {
        return "ProductData@sku=" + sku + ", active=" + active;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(imageUrl);
        dest.writeString(detailsUrl);
        dest.writeLong(expiration);
        // A Parcel has no boolean here, so active goes as 1 or 0, matching the read in the Parcel
        // constructor.
        dest.writeInt(active ? 1 : 0);
        dest.writeString(type);
        dest.writeString(purchasePrice);
    }
}
