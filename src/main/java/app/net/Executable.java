/*
 * Declares one execute method with no arguments and no result, which Stoppable builds on.
 */
package app.net;

public interface Executable {
	void execute();
}
