/*
 * Consumer subtype that adds no members.
 */
package app.net;

public abstract interface StreamSource extends Consumer
{
}
