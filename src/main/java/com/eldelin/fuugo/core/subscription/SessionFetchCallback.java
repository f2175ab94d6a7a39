/*
 * Turns a session request's reply into a call on a SessionListener: the response is parsed as JSON
 * and its session_id goes to onSessionId. A reply that is not JSON or lacks session_id triggers
 * onUnknownError. A failed query triggers onError3 with code 1002 and the query's status message.
 */
package com.eldelin.fuugo.core.subscription;

import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Session callback
 */
final class SessionFetchCallback implements QueryCallback
{
	final CsmClient owner;
	final SessionListener listener;
	
	SessionFetchCallback(CsmClient owner, SessionListener legacyClient)
	{
		super();
		this.owner = owner;
		this.listener = legacyClient;
	}

	@Override
	public final void onResult(Query q, boolean success)
	{
		if (success)
		{
			String xml = q.response;
			
			try
			{
				JSONObject json = new JSONObject(xml);
				String accountId = json.getString("session_id");
				listener.onSessionId(accountId);
			}
			catch (JSONException ex)
			{
				ex.printStackTrace();
				listener.onUnknownError();
			}
		}
		else
		{
			new StringBuilder("onFinished() - ERROR - ").append(q.describe());
			listener.onError3(new Error("Error!", "Unable to get session", q.statusMessage, 1002));
		}
	}
}
