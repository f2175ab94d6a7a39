/*
 * Parcelable address of a page, a section or a content item, given by page, section and content
 * indices plus an optional selected index. addressType tells ContentResolver which lookup to run:
 * 0 for a page, 1 for a section, 2 for content; the factories set it, and a plain new instance
 * defaults to 2. writeToParcel and the Parcel constructor move the six fields in one fixed order,
 * so both must change together.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class DataAddress implements Parcelable {
    public DataAddress() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; spare is carried through
     * but not otherwise used in this class.
     */
    public DataAddress(final Parcel in) {
        this.page = in.readInt();
        this.section = in.readInt();
        this.spare = in.readInt();
        this.content = in.readInt();
        this.selected = in.readInt();
        this.addressType = in.readInt();
    }

    public static DataAddress ofPage(final int page) {
        DataAddress address = new DataAddress();

        address.page = page;
        address.addressType = 0;
        return address;
    }

    public static DataAddress ofSection(final int page, final int section) {
        DataAddress address = new DataAddress();

        address.page = page;
        address.section = section;
        address.addressType = 1;
        return address;
    }

    /**
     * Same section address as ofSection, plus a selected index that toString prints and
     * getSelectionOrContent prefers over content.
     */
    public static DataAddress ofSelectedSection(final int page, final int section, int selected) {
        DataAddress address = new DataAddress();

        address.page = page;
        address.section = section;
        address.selected = selected;
        address.addressType = 1;
        return address;
    }

    public static DataAddress ofSelectedContent(final int page, final int section, final int content, final int selected) {
        DataAddress address = new DataAddress();

        address.page = page;
        address.section = section;
        address.content = content;
        address.selected = selected;
        address.addressType = 2;
        return address;
    }

    public static DataAddress ofContent(final int page, final int section, final int content) {
        DataAddress address = new DataAddress();

        address.page = page;
        address.section = section;
        address.content = content;
        address.addressType = 2;
        return address;
    }

    @Override
    public String toString() {
        // A selected value of 0 counts as unset and is left out, e.g. ofSection(3, 5) prints
        // DataAddress@page=3, section=5.
        String out = "DataAddress@";

        if (this.addressType == 0) {
            out += "page=" + this.page;
        } else if (this.addressType == 1) {
            if (this.selected == 0) {
                out += "page=" + this.page + ", section=" + this.section;
            } else {
                out += "page=" + this.page + ", section=" + this.section + ", selected=" + this.selected;
            }
        } else {
            if (this.selected == 0) {
                out += "page=" + this.page + ", section=" + this.section + ", content=" + this.content;
            } else {
                out += "page=" + this.page + ", section=" + this.section +
                       ", content=" + this.content + ", selected=" + this.selected;
            }
        }
        return out;
    }

    /**
     * Returns the selected index if one is set, otherwise the content index.
     */
    public final int getSelectionOrContent() {
        // Zero means no selection, so ofSelectedContent(1, 2, 4, 0) gives 4 while
        // ofSelectedContent(1, 2, 4, 7) gives 7.
        return selected != 0 ? selected : content;
    }

    /**
     * Boxed Integers defaulting to 0; setting one to null makes writeToParcel throw
     * NullPointerException when it unboxes the value.
     */
    public Integer page = 0;
    public Integer section = 0;
    public Integer spare = 0;
    public Integer content = 0;
    private Integer selected = 0;
    /**
     * Package-private, so code outside this package can choose the type only through the
     * factories.
     */
    Integer addressType = 2;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Write order must mirror the Parcel constructor.
        out.writeInt(this.page);
        out.writeInt(this.section);
        out.writeInt(this.spare);
        out.writeInt(this.content);
        out.writeInt(this.selected);
        out.writeInt(this.addressType);
    }

    public static final Parcelable.Creator CREATOR = new DataAddressCreator();
}
