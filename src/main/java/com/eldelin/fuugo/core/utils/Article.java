/*
 * Holds one text page as six immutable strings and copies it through a Parcel; the Parcel
 * constructor reads the strings back in the order writeToParcel writes them.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A text page: a heading, three subheadings, a body and an optional image; empty parts are "".
 */
public final class Article implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ArticleCreator();

    public final String heading;
    public final String subheading1;
    public final String subheading2;
    public final String subheading3;
    public final String body;
    public final String imageUrl;

    public Article(String heading, String body) {
        // A page with only a heading and a body: the three subheadings and the image URL become
        // empty strings, not null.
        this(heading, "", "", "", body, "");
    }

    public Article(String heading, String subheading1, String subheading2, String subheading3, String body,
            String imageUrl) {
        this.heading = heading;
        this.subheading1 = subheading1;
        this.subheading2 = subheading2;
        this.subheading3 = subheading3;
        this.body = body;
        this.imageUrl = imageUrl;
    }

    Article(Parcel in) {
        // The six reads must keep the order of writeToParcel, since a Parcel carries no field
        // names; swapping two writes would swap those two fields without any error.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(heading);
        dest.writeString(subheading1);
        dest.writeString(subheading2);
        dest.writeString(subheading3);
        dest.writeString(body);
        dest.writeString(imageUrl);
    }
}
