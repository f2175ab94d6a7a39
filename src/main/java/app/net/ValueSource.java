/*
 * Declares reads of one short and one int from a source of values.
 */
package app.net;

public interface ValueSource {
	short readShort();

	int readInt();
}
