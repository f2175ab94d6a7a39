/*
 * Holds the arguments of a pending live age check so that PlaybackAgeGate can finish the check
 * once the shared loader reports a content change. On that notification it removes the given
 * observer from PlaybackAgeGate.liveChecker and runs checkLive2 with the stored values, and the
 * result goes to the stored AgeCheckCallback.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;

import java.util.Date;

final class LiveCheckCallback implements ContentObserver
{
	final Program program;
	final int userAge;
	/**
	 * Passed through to checkStatus2, where 0 leaves the PIN prompt on, 99 turns it off, and any
	 * other value turns it off for ratings at or below it.
	 */
	final int reserved;
	final Date serverTime;
	final int seekOffset;
	final AgeCheckCallback callback;
	
	// ============================================================================================
	LiveCheckCallback(Program program, int userAge, int reserved, Date serverTime, int seekOffset,
		AgeCheckCallback callback)
	{
		super();
		this.program = program;
		this.userAge = userAge;
		this.reserved = reserved;
		this.serverTime = serverTime;
		this.seekOffset = seekOffset;
		this.callback = callback;
	}

	@Override
	public final void onContentChanged(ContentObserver observer, Content c, boolean updated)
	{
		PlaybackAgeGate.liveChecker.removeObserver(observer);
		PlaybackAgeGate.checkLive2(program, userAge, reserved, serverTime, seekOffset, callback);
	}
}
