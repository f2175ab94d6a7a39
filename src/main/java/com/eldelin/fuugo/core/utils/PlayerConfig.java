/*
 * Parcelable set of on/off player options plus a context string, a name and an optional section
 * layout. Instances come from PlayerConfigBuilder, whose booleans are stored as 1 or 0, from the
 * Parcel constructor, or from the no-argument constructor, which keeps the field defaults. Private
 * options are read through getters, while level fields and layout are public. writeToParcel and
 * the Parcel constructor handle twenty-three values in one fixed order, so they must be changed
 * together.
 */
package com.eldelin.fuugo.core.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.sections.SectionLayout;

/**
 * Player config and its respective 'name'.
 */
@Deprecated
public class PlayerConfig implements Parcelable {

    /**
     * Reads the values in exactly writeToParcel's order, taking each int as written.
     */
    public PlayerConfig(final Parcel in) {
        this.context = in.readString();
        this.optionOne = in.readInt();
        this.optionTwo = in.readInt();
        this.optionThree = in.readInt();
        this.levelOne = in.readInt();
        this.levelTwo = in.readInt();
        this.optionFour = in.readInt();
        this.levelThree = in.readInt();
        this.optionFive = in.readInt();
        this.optionSix = in.readInt();
        this.optionSeven = in.readInt();
        this.levelFour = in.readInt();
        this.optionEight = in.readInt();
        this.optionNine = in.readInt();
        this.optionTen = in.readInt();
        this.optionEleven = in.readInt();
        this.levelFive = in.readInt();
        this.optionTwelve = in.readInt();
        final int layoutOrdinal = in.readInt();
        // Any value other than -1 indexes SectionLayout.values(), so reordering that enum changes
        // what a parcel written earlier decodes to, and an ordinal past its end throws
        // ArrayIndexOutOfBoundsException.
        this.layout = layoutOrdinal < 0 ? null : SectionLayout.values()[layoutOrdinal];
        this.optionThirteen = in.readInt();
        this.name = in.readString();
        this.optionFourteen = in.readInt();
        this.optionFifteen = in.readInt();

    }

    /**
     * Each builder flag becomes 1 for true and 0 for false; layout comes from the builder, which
     * starts at SMALL_16_TO_9_L12, while the no-argument constructor leaves it null.
     */
    PlayerConfig(PlayerConfigBuilder builder) {
        context = builder.context;

        optionOne = builder.optionOne ? 1 : 0;
        optionTwo = builder.optionTwo ? 1 : 0;
        optionThree = builder.optionThree ? 1 : 0;
        levelOne = builder.levelOne ? 1 : 0;
        levelTwo = builder.levelTwo ? 1 : 0;
        optionFive = builder.optionFive ? 1 : 0;

        optionFour = builder.optionFour ? 1 : 0;
        levelThree = builder.levelThree ? 1 : 0;
        optionSix = builder.optionSix ? 1 : 0;
        optionSeven = builder.optionSeven ? 1 : 0;
        levelFour = builder.levelFour ? 1 : 0;
        optionEight = builder.optionEight ? 1 : 0;

        optionNine = builder.optionNine ? 1 : 0;
        optionTen = builder.optionTen ? 1 : 0;
        optionEleven = builder.optionEleven ? 1 : 0;
        levelFive = builder.levelFive ? 1 : 0;
        optionTwelve = builder.optionTwelve ? 1 : 0;
        layout = builder.layout;

        optionThirteen = builder.optionThirteen ? 1 : 0;
        name = builder.name;
        optionFourteen = builder.optionFourteen ? 1 : 0;
        optionFifteen = builder.optionFifteen ? 1 : 0;

    }

    /**
     * Stays empty and name stays null under the no-argument constructor, so toString then prints
     * name=null.
     */
    public String context = "";

    // flags are stored as 1 (on) or 0 (off)
    private int optionOne = 1;
    private int optionTwo = 1;
    private int optionThree = 0;
    /**
     * Level fields are public ints without getters, so any int can be stored in them and is
     * parceled as it is.
     */
    public int levelOne = 0;
    public int levelTwo = 1;
    private int optionFour = 0;
    public int levelThree = 0;
    private int optionFive = 1;
    private int optionSix = 1;
    private int optionSeven = 1;
    public int levelFour = 0;
    private int optionEight = 1;
    private int optionNine = 1;
    private int optionTen = 0;
    @Deprecated
    private int optionEleven = 0;
    public int levelFive = 0;
    private int optionTwelve = 1;
    /**
     * Stays null unless set; writeToParcel writes -1 for a null layout and the Parcel
     * constructor reads -1 back as null.
     */
    public SectionLayout layout = null;
    private int optionThirteen = 0;
    // taken from the builder's context, after its "context." part
    public String name;
    private int optionFourteen = 0;
    private int optionFifteen = 1;
    /**
     * Getters test for exactly 1, so any other stored value, e.g. 2, reads as false.
     */
    public final boolean isOptionOne() {
        return optionOne == 1;
    }

    public final boolean isOptionTwo() {
        return optionTwo == 1;
    }

    public final boolean isOptionThree() {
        return optionThree == 1;
    }

    public final boolean isOptionFour() {
        return optionFour == 1;
    }

    public final boolean isOptionFive() {
        return optionFive == 1;
    }

    public final boolean isOptionSix() {
        return optionSix == 1;
    }

    public final boolean isOptionSeven() {
        return optionSeven == 1;
    }

    public final boolean isOptionEight() {
        return optionEight == 1;
    }

    public final boolean isOptionNine() {
        return optionNine == 1;
    }

    public final boolean isOptionTen() {
        return optionTen == 1;
    }

    @Deprecated
    public final boolean isOptionEleven() {
        return optionEleven == 1;
    }

    public final boolean isOptionTwelve() {
        return optionTwelve == 1;
    }

    public final boolean isOptionThirteen() {
        return optionThirteen == 1;
    }

    public final boolean isOptionFourteen() {
        return optionFourteen == 1;
    }

    public final boolean isOptionFifteen() {
        return optionFifteen == 1;
    }

    /**
     * Keeps every field default: flags as initialized below, context empty, name and layout null.
     */
    public PlayerConfig() {
    }

    @Override
    public String toString() {
        return "PlayerConfig@name=" + this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        // Order must match the Parcel constructor; writeString also accepts a null context or
        // name, which reads back as null.
        out.writeString(this.context);
        out.writeInt(this.optionOne);
        out.writeInt(this.optionTwo);
        out.writeInt(this.optionThree);
        out.writeInt(this.levelOne);
        out.writeInt(this.levelTwo);
        out.writeInt(this.optionFour);
        out.writeInt(this.levelThree);
        out.writeInt(this.optionFive);
        out.writeInt(this.optionSix);
        out.writeInt(this.optionSeven);
        out.writeInt(this.levelFour);
        out.writeInt(this.optionEight);
        out.writeInt(this.optionNine);
        out.writeInt(this.optionTen);
        out.writeInt(this.optionEleven);
        out.writeInt(this.levelFive);
        out.writeInt(this.optionTwelve);
        out.writeInt(this.layout == null ? -1 : this.layout.ordinal());
        out.writeInt(this.optionThirteen);
        out.writeString(this.name);
        out.writeInt(this.optionFourteen);
        out.writeInt(this.optionFifteen);
    }

    public static final Parcelable.Creator CREATOR = new PlayerConfigCreator();
}
