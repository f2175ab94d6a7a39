/*
 * Error value that goes through a Parcel: writeToParcel writes code, message and details as
 * strings and then extra as an int, and the Parcel constructor reads them back in that same order.
 * The two must keep that order, or the fields shift. CREATOR is the Parcelable.Creator the
 * platform looks up when unparceling.
 */
package com.eldelin.fuugo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error report handed to listeners and put into intents: a code (the problem), a message (the
 * reason), optional details and a numeric origin.
 */
public final class Error implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ErrorParcelCreator();

    public final String code;
    public final String message;
    public final String details;
    public final int extra;

    /**
     * The shorter constructors fill a missing message and details with empty strings, not null.
     */
    public Error(String code, int extra) {
        this(code, "", "", extra);
    }

    public Error(String code, String message, int extra) {
        this(code, message, "", extra);
    }

    public Error(String code, String message, String details, int extra) {
        this.code = code;
        this.message = message;
        this.details = details;
        this.extra = extra;
    }

    Error(Parcel source) {
        this(source.readString(), source.readString(), source.readString(), source.readInt());
    }

    /**
     * Null and empty details both count as none.
     */
    public boolean hasDetails() {
        return details != null && !details.isEmpty();
    }

    @Override
    public String toString() {
        return "Error@code=" + code + ", message=" + message + ", details=" + details + ", extra=" + extra;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(message);
        dest.writeString(details);
        dest.writeInt(extra);
    }
}
