/*
 * Receives the result of the device info request sent after login and only builds a log text from
 * it; nothing else is notified.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

final class SessionLogCallback implements QueryCallback
{
	final CsmClient csm;
	
	SessionLogCallback(CsmClient _owner)
	{
		super();
		this.csm = _owner;
	}

	@Override
	public final void onResult(Query q, boolean success)
	{
		if (success)
		{
			new StringBuilder("... onFinished() - success: ").append(q.response);
		}
		else
		{
			new StringBuilder("... onFinished() - ERROR - ").append(q.describe());
		}
	}
}
