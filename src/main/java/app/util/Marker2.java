/*
 * Empty marker interface; ByteArrayHolder is tagged with it.
 */
package app.util;

public interface Marker2
{
}
