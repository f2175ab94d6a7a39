/*
 * Carries a server message as three strings and passes it through a Parcel, writing and reading
 * type, title and body in the same order.
 */
package com.eldelin.fuugo.core.subscription;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A message from the CSM server: its type (for example update required or blocked), a title and a
 * body.
 */
public final class SimplePushMessage implements Parcelable {

    public static final Parcelable.Creator CREATOR = new SimplePushMessageCreator();

    public final String type;
    public final String title;
    public final String body;

    public SimplePushMessage() {
        // The no-argument form gives three empty strings rather than nulls.
        this("", "", "");
    }

    public SimplePushMessage(String type, String title, String body) {
        this.type = type;
        this.title = title;
        this.body = body;
    }

    SimplePushMessage(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
    }

    @Override
    public String toString() {
        // body is left out of this text.
        return "SimplePushMessage@type=" + type + ", title=" + title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(body);
    }
}
