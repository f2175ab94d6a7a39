/*
 * Joins Executable and Handler3 into one type, restating execute as its override.
 */
package app.net;

public interface Stoppable extends Executable, Handler3 {
	@Override
	void execute();
}
