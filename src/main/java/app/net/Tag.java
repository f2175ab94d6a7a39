/*
 * Holds a single string fixed at construction.
 */
package app.net;

public final class Tag
{

    Tag(String s)
    {
        text = s;
    }

    final String text;
}
