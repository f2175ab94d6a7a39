/*
 * Handles the reply to a login request. The paywall loads the account from the response text; on
 * success the listener is told it is authorized and a second request posts the device info. The
 * device info comes from CsmClient.deviceInfoProvider when one is set, otherwise from the default
 * device info JSON. Failures reach the listener as an Error with code 1001 for rejected account
 * data or 1000 for a failed query.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.Context;
import android.net.Uri;

import com.eldelin.fuugo.utils.DeviceInfo;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import java.util.Locale;

final class LoginCallback implements QueryCallback
{
	final CsmClient owner;
	final Context context;
	final AuthConfig auth;
	final LoginListener listener;
	
	LoginCallback(CsmClient owner, Context _context, AuthConfig _legacyClient, LoginListener callback)
	{
		super();
		this.owner = owner;
		this.context = _context;
		this.auth = _legacyClient;
		this.listener = callback;
	}

	@Override
	public final void onResult(Query q, boolean success)
	{
		if (success)
		{
			String xml = q.response;
			if (auth.paywall.loadAccount(context, xml))
			{
				// onAuthorized fires before the device info request is sent, and that request's
				// outcome goes only to SessionLogCallback, so it never reaches the listener.
				listener.onAuthorized();
				
				// next step in login process
				String deviceInfo;

				if (CsmClient.deviceInfoProvider != null)
				{
					deviceInfo = CsmClient.deviceInfoProvider.getDeviceInfo();
				}
				else
				{
					deviceInfo = DeviceInfo.buildInfoJson(context).toString();
				}
				
				StringBuffer sb = new StringBuffer();
				sb.append(auth.loginKey.deviceInfoUrl);
				sb.append('?');
				sb.append("auth_id");
				sb.append('=');
				sb.append(auth.paywall.getAuthenticationId());
				sb.append('&');
				sb.append("device_info");
				sb.append('=');
				// Uri.encode escapes the JSON's braces, quotes and spaces so the text fits inside
				// a query value.
				sb.append(Uri.encode(deviceInfo));
				sb.append('&');
				sb.append("v");
				sb.append('=');
				sb.append(CsmClient.apiVersion);
				sb.append('&');
				sb.append("json");
				sb.append('=');
				sb.append(true);
				sb.append('&');
				sb.append("lang");
				sb.append('=');
				sb.append(Locale.getDefault().getLanguage());
				
				String url2 = sb.toString();
				GetQuery q2 = new GetQuery(url2);
				SessionLogCallback callback2 = new SessionLogCallback(owner);
				q2.send(callback2);
			}
			else
			{
				listener.onError2(new Error("Error!", "Invalid user data", 1001));
			}
		}
		else
		{
			new StringBuilder("onFinished() - ERROR - ").append(q.describe());
			listener.onError2(new Error("Error!", "Network error", q.statusMessage, 1000));
		}
	}
}
