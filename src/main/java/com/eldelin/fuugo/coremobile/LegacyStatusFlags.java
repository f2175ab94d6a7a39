/*
 * Bit flag constants: FIRST is 1, SECOND is 2, TELEVISION is the same bit as SECOND, and DEFAULT,
 * 0, has no bits set.
 */
package com.eldelin.fuugo.coremobile;

@Deprecated
public final class LegacyStatusFlags {

    public static final int FIRST = (1 << 0);
    public static final int SECOND = (1 << 1);
    public static final int DEFAULT = 0;
    public static final int TELEVISION = SECOND;

    private static final int ALL[] = {
            FIRST,
            SECOND,
    };
    protected LegacyStatusFlags() {
        super();
    }
}
