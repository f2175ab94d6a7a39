/*
 * Handles a query result by only building a log text from either the response or the query's
 * description; it changes no state and notifies no listener.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

public final class FinishLogCallback implements QueryCallback
{
	final CsmClient owner;
	
	// ============================================================================================
	public FinishLogCallback(CsmClient _owner)
	{
		super();
		this.owner = _owner;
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
