/*
 * Declares one callback, invoke, which takes no arguments and returns nothing.
 */
package app.net;

public interface Callback {
	void invoke();
}
