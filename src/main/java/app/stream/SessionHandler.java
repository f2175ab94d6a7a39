/*
 * Base for a player's session handler. It keeps a byte state guarded by a lock, and it schedules
 * close and problem-listener tasks on the player's component through scheduleMT.
 */
package app.stream;

import app.stream.api.StreamSink;

public abstract class SessionHandler {
  public final void requestClose() {
  	this.getPlayer().component.scheduleMT(new CloseTask(this));
  }
  
  protected SessionHandler() {}
  
  protected abstract StreamPlayer getPlayer();
  
  private byte state = 0;
  private final Object lock = new Object();
  
  protected final void setState(byte newState) {
  	// Passing -1 as the expected state makes the change unconditional.
  	this.changeState((byte) -1, newState);
  }
  
  protected void dispatch(final StreamSink listener) {
    this.getPlayer().component.scheduleMT(new SetProblemListenerTask(this, listener));
  }
  
  protected final void changeState(final byte currentState2, final byte newState) {
  	synchronized (this.lock) {
  		// The change applies only when the expected state is -1 or matches the current one, and
  		// the new state differs. For example, with state 2, changeState(4, 3) does nothing while
  		// changeState(2, 3) sets 3.
  		if ((currentState2 == -1 || currentState2 == this.state) && this.state != newState) {
  			this.state = newState;
  		}
  	}
  }
}
