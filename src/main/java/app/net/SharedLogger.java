/*
 * Global mutable slot for a ComponentHost named logger; it holds null until some code assigns it.
 */
package app.net;

import app.ComponentHost;

public final class SharedLogger
{
    public static ComponentHost logger;
}
