/*
 * Dotted name stored as an array of parts, with its hash computed once at construction and its
 * joined string built on the first toString call. Appending writes the parts with dots between
 * them, so ["a", "b"] becomes a.b, and EMPTY writes nothing.
 */
package app.net;

import app.util.ArrayUtil;
import app.util.Appendable;
import app.util.TextAppender;
import app.util.TextUtils2;

public final class DottedName implements Appendable
{
    public static final DottedName EMPTY = new DottedName(new String[0]);
    /**
     * Null until the first toString call fills it.
     */
    private String cached;
    public final String[] parts;
    final int hash;

    @Override
    public final TextAppender append2(TextAppender out)
    {
        for (int i = 0; i < this.parts.length; ++i)
        {
            if (i != 0)
            {
                out.appendChar('.');
            }

            out.appendString(this.parts[i]);
        }

        return out;
    }

    @Override
    public final boolean equals(Object other)
    {
        boolean same = false;

        if (other instanceof DottedName)
        {
            DottedName name = (DottedName)other;

            // A hash mismatch rejects the other name before any part is compared.
            if (name.hash == this.hash)
            {
                String[] otherParts = name.parts;

                if (otherParts.length == this.parts.length)
                {
                    for (int i = 0; i < otherParts.length; ++i)
                    {
                        // Parts are compared by reference, so two names whose parts have the same
                        // text but are distinct String objects are not equal.
                        if (otherParts[i] != this.parts[i])
                        {
                            return same;
                        }
                    }

                    same = true;
                }
            }
        }

        return same;
    }

    DottedName(String[] parts)
    {
        this.cached = null;
        this.parts = parts;
        this.hash = ArrayUtil.hashArray(parts);
    }

    @Override
    public final String toString()
    {
        if (this.cached == null)
        {
            this.cached = TextUtils2.joinDotted(this.parts);
        }

        return this.cached;
    }

    @Override
    public final int hashCode()
    {
        return this.hash;
    }
}
