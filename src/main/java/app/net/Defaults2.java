/*
 * Holds one shared ListenerSet constant, DEFAULT_OPTIONS, built once at class load.
 */
package app.net;

import app.util.ListenerSet;

public final class Defaults2
{

    public Defaults2()
    {
    }

    public static final ListenerSet DEFAULT_OPTIONS = new ListenerSet((byte)0);
}
