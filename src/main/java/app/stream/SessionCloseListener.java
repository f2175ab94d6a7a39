/*
 * Status callback that StreamPlayer sets on its pull sessions. Code 1000 marks the player not
 * ready, and any other code marks it ready.
 */
package app.stream;

import app.net.IntCallback;

public final class SessionCloseListener
  implements IntCallback
{
	final StreamPlayer session;

	SessionCloseListener(StreamPlayer session)
	{
		this.session = session;
	}

	@Override
	public final void accept(int code)
	{
		if (code == 1000) {
			StreamPlayer.setReady(this.session, false);
		} else {
			StreamPlayer.setReady(this.session, true);
		}
	}
}
