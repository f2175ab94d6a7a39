/*
 * Interface for rewriting a CharArray, with a shared DefaultRenderer instance.
 */
package app.net;

import app.util.CharArray;

public interface Renderer
{

    public static final Renderer DEFAULT = new DefaultRenderer();
    /**
     * "foobar".indexOf("obar") is 2, so OK is false.
     */
    public static final boolean OK = new StringBuilder(String.valueOf("foobar")).toString().indexOf("obar") != 2;

    public abstract CharArray render(CharArray text);
}
