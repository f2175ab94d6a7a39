/*
 * Address made of six name segments plus a port, a DottedName kind and a depth. Equality compares
 * segments by reference, along with kind and depth, and ignores the port; withSegment interns the
 * value it sets. Hashes are computed at construction. Text output prints a chosen subset of
 * segments, then the kind, then the depth in brackets when it is non-zero.
 */
package app.net;

import app.util.Appendable;
import app.util.CharArray;
import app.util.HashAccumulator;
import app.util.TextAppender;

public final class SocketAddress2
    implements Appendable
{

    /**
     * Bit i of the mask selects segment i. For example, mask 17 (binary 10001) prints segments 0
     * and 4, and mask 16 prints only segment 4, each followed by a dot.
     */
    private TextAppender appendSegments(TextAppender tb, short mask)
    {
        for(int i = 0; i < 6; i++)
            if((1 << i & mask) != 0 && segments[i] != null)
                tb.appendString(segments[i]).appendChar('.');

        tb.appendObject(kind);
        if(depth != 0)
        {
            tb.appendChar('[');
            tb.appendInt(depth);
            tb.appendChar(']');
        }
        return tb;
    }

    SocketAddress2(String names[], int i, int j, DottedName kind)
    {
        // An array of six or more is kept as given. A shorter one is copied into a fresh six-slot
        // array with the remaining slots null.
        if(names.length >= 6)
        {
            segments = names;
        } else
        {
            segments = new String[6];
            for(int k = 0; k < names.length; k++)
                segments[k] = names[k];

        }
        port = i;
        this.kind = kind;
        depth = j;
        // hashFull passes port 0 so the port is left out, matching equals. hashNoTail includes the
        // port but no kind.
        hashFull = computeHash(kind, 0, names, j);
        hashNoTail = computeHash(null, i, names, j);
    }

    public final SocketAddress2 withSegment(int i, String s)
    {
        String names[] = new String[6];
        System.arraycopy(segments, 0, names, 0, 6);
        // Interning lets the reference comparison in equals match other interned copies of the
        // same text.
        names[i] = s != null ? s.intern() : null;
        return new SocketAddress2(names, port, depth, kind);
    }

    /**
     * A null kind or a zero port adds nothing to the hash. Depth is always mixed, then each
     * non-null name in order.
     */
    private static int computeHash(DottedName kind, int i, String names[], int j)
    {
        HashAccumulator hash = new HashAccumulator();
        if(kind != null)
            hash.mix(kind.hashCode());
        if(i != 0)
            hash.mix(i);
        hash.mix(j);
        for(int k = 0; k < names.length; k++)
            if(names[k] != null)
                hash.mix(names[k].hashCode());

        return hash.finish();
    }

    public final boolean equals(Object obj)
    {
        boolean flag = false;
        if(obj instanceof SocketAddress2)
        {
            SocketAddress2 other = (SocketAddress2)obj;
            for(int i = 0; i < 6; i++)
                if(other.segments[i] != segments[i])
                    return flag;

            if(kind.equals(other.kind) && depth == other.depth)
                flag = true;
        }
        return flag;
    }

    public final TextAppender append2(TextAppender tb)
    {
        // Segment 0 is printed only when segment 3 is the very Scheme.DEFAULT reference.
        return segments[3] != Scheme.DEFAULT ? appendSegments(tb, (short)16) : appendSegments(tb, (short)17);
    }

    public final String toString()
    {
        CharArray chars = new CharArray(60);
        append2(chars);
        return chars.toString();
    }

    public final int hashCode()
    {
        return hashFull;
    }

    /**
     * All segments null, port -1, depth 0 and an empty kind, so its text is just that kind.
     */
    public static final SocketAddress2 EMPTY = new SocketAddress2(new String[6], -1, 0, DottedName.EMPTY);
    final String segments[];
    public final int port;
    public final DottedName kind;
    public final int depth;
    private final int hashFull;
    private final int hashNoTail;

}
