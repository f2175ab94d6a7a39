/*
 * Mutable builder for PlayerConfig; its flags start at the values PlayerConfig's fields default
 * to, while layout starts at SMALL_16_TO_9_L12, and each build call makes a new PlayerConfig from
 * the current values.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.sections.SectionLayout;

public final class PlayerConfigBuilder {
    public boolean optionOne = true;
    public boolean optionTwo = true;
    public boolean optionThree = false;
    boolean levelOne = false;
    boolean levelTwo = true;
    public boolean optionFour = false;
    boolean levelThree = false;
    boolean optionFive = true;
    boolean optionSix = true;
    public boolean optionSeven = true;
    boolean levelFour = false;
    boolean optionEight = true;
    public boolean optionNine = true;
    boolean optionTen = false;
    @Deprecated
    boolean optionEleven = false;
    boolean levelFive = false;
    public boolean optionTwelve = true;
    boolean optionThirteen = false;
    boolean optionFourteen = false;
    boolean optionFifteen = true;
    SectionLayout layout = SectionLayout.SMALL_16_TO_9_L12;
    // defined via constructor only!
    final String context;
    String name;

    /**
     * The name is the part of {@code context} after its "context." part.
     */
    public PlayerConfigBuilder(final String context) {
        this.context = context;

        // Example: "a.context.main" gives index 2 and name "main"; without "context." indexOf
        // returns -1 and the name starts at index 7, so "app.player" gives "yer" and a shorter
        // context throws StringIndexOutOfBoundsException.
        int r = context.indexOf("context.");
        this.name = context.substring(r + "context.".length());
    }

    public final PlayerConfig build() {
        return new PlayerConfig(this);
    }

}
