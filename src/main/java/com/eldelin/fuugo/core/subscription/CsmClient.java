/*
 * Builds the query URLs for the subscription server's session, client, login, authorization and
 * device info endpoints, and starts the session and login HTTP requests. Each static builder
 * starts from an endpoint URL held by a LoginKey or an AuthConfig and appends name=value pairs,
 * most of them including the API version from the shared static apiVersion and the default
 * locale's language. requestSession hands the session reply to a SessionFetchCallback. startLogin
 * keeps its query in currentRequest and hands the reply to a LoginCallback, which goes on to post
 * device info. onDone clears the callback of the last login query.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Pair;

import com.eldelin.fuugo.utils.ActionCallback;
import com.eldelin.fuugo.utils.DeviceInfo;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.Query;

import java.util.Locale;
import java.util.Vector;

public final class CsmClient implements ActionCallback
{
	/**
	 * Only startLogin sets this, so onDone acts on the latest login query and never on a session
	 * query started by requestSession.
	 */
	private Query currentRequest;
	/**
	 * Sent as the v parameter by every builder here except buildAuthCheckUrl, and by the device
	 * info request in LoginCallback; because it is public and mutable, a change applies to every
	 * URL built afterwards.
	 */
	public static int apiVersion = 2;
	public static int getApiVersion()
	{
		return apiVersion;
	}
	
	/**
	 * Optional source of the device info sent after login
	 */
	static DeviceInfoProvider deviceInfoProvider = null;
	
	// ============================================================================================
	public static String buildSessionUrl(Context activity, LoginKey key, String accountId)
	{
		// The parameter order is session_id, device_id, device_name, v, lang; for example
		// accountId abc, apiVersion 2 and an English locale give
		// sessionUrl?session_id=abc&device_id=<ANDROID_ID>&device_name=<Build.MODEL>&v=2&lang=en,
		// with the ANDROID_ID read through the given context's content resolver.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(key.sessionUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("session_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(accountId);
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_name");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Build.MODEL);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		appendLanguage(genericSessionUrl);
		return genericSessionUrl.toString();
	}

	// ============================================================================================
	public static String buildClientUrl(Context activity, LoginKey key, String accountId)
	{
		// Same parameters as buildSessionUrl but against clientUrl, with client=android inserted
		// after v and before lang.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(key.clientUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("session_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(accountId);
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_name");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Build.MODEL);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("client");
		genericSessionUrl.append('=');
		genericSessionUrl.append("android");
		appendLanguage(genericSessionUrl);
		return genericSessionUrl.toString();
	}
	
	// ============================================================================================
	public static String buildFacebookLoginUrl(Context activity, LoginKey key, String accountId, String accessToken, Vector<Pair<String, String>> additionalParams)
	{
		// Shares the session_id, device_id, device_name and v prefix with buildClientUrl, then
		// adds fb_login=1 and access_token; the additionalParams pairs come after the token and
		// lang comes last.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(key.facebookLoginUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("session_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(accountId);
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
		genericSessionUrl.append('&');
		genericSessionUrl.append("device_name");
		genericSessionUrl.append('=');
		genericSessionUrl.append(Build.MODEL);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("fb_login");
		genericSessionUrl.append('=');
		genericSessionUrl.append(1);
		genericSessionUrl.append('&');
		genericSessionUrl.append("access_token");
		genericSessionUrl.append('=');
		genericSessionUrl.append(accessToken);
		
		// appendParams opens each pair with '&', which fits here because the query already holds
		// several parameters.
		appendParams(additionalParams, genericSessionUrl);
		
		appendLanguage(genericSessionUrl);
		return genericSessionUrl.toString();
	}
	
	// ============================================================================================
	public static String buildSessionParamsUrl(LoginKey key, String accountId, Vector<Pair<String, String>> userData)
	{
		// Targets authUrl keyed by session_id rather than auth_id; the order is session_id, the
		// userData pairs, lang, v, json=true.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(key.authUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("session_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(accountId);
		// param
		appendParams(userData, genericSessionUrl);
		appendLanguage(genericSessionUrl);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("json");
		genericSessionUrl.append('=');
		genericSessionUrl.append(true);
		
		return genericSessionUrl.toString();
	}
	
	// ============================================================================================
	public final static String buildAuthUrl(AuthConfig client, Vector<Pair<String, String>> userData)
	{
		// Same layout as buildSessionParamsUrl but keyed by the paywall's authentication id, with
		// authUrl taken from the config's own LoginKey.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(client.loginKey.authUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("auth_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(client.paywall.getAuthenticationId());
		// param
		appendParams(userData, genericSessionUrl);
		appendLanguage(genericSessionUrl);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("json");
		genericSessionUrl.append('=');
		genericSessionUrl.append(true);
		
		return genericSessionUrl.toString();
	}
	
	// ============================================================================================
	public final static String buildAuthKeyUrl(AuthConfig client, LoginKey currentKey, Vector<Pair<String, String>> userData)
	{
		// Differs from buildAuthUrl only in taking authUrl from the given key instead of
		// client.loginKey; the auth id still comes from client.paywall.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(currentKey.authUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("auth_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(client.paywall.getAuthenticationId());
		// param
		appendParams(userData, genericSessionUrl);
		appendLanguage(genericSessionUrl);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("json");
		genericSessionUrl.append('=');
		genericSessionUrl.append(true);
		
		return genericSessionUrl.toString();
	}

	// ============================================================================================
	private static void appendParams(Vector<Pair<String, String>> userData, StringBuffer genericSessionUrl)
	{
		// Each pair adds &first=second in the vector's order, and an empty vector adds nothing, so
		// callers depend on the URL already holding a first parameter after '?'.
		for (Pair<String, String> pair : userData)
		{
			genericSessionUrl.append('&');
			genericSessionUrl.append(pair.first);
			genericSessionUrl.append('=');
			genericSessionUrl.append(pair.second);
		}
	}

	// ============================================================================================
	private static void appendLanguage(StringBuffer genericSessionUrl)
	{
		genericSessionUrl.append('&');
		genericSessionUrl.append("lang");
		genericSessionUrl.append('=');
		// Uses the language code of the default locale at call time, for example en, so a locale
		// change between calls changes the URLs built afterwards.
		genericSessionUrl.append(Locale.getDefault().getLanguage());
	}

	// ============================================================================================
	public final static String buildAuthParamsUrl(AuthConfig client, Vector<Pair<String, String>> userData)
	{
		// Unlike buildAuthUrl this adds no lang parameter; the order is auth_id, the userData
		// pairs, v, json=true.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(client.loginKey.authUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("auth_id");
		genericSessionUrl.append('=');
		genericSessionUrl.append(client.paywall.getAuthenticationId());
		appendParams(userData, genericSessionUrl);
		
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		
		genericSessionUrl.append('&');
		genericSessionUrl.append("json");
		genericSessionUrl.append('=');
		genericSessionUrl.append(true);
		
		return genericSessionUrl.toString();
	}

	// ============================================================================================
	public final void requestSession(LoginKey key, SessionListener legacyClient)
	{
		// The session id URL is sent with no parameters added; SessionFetchCallback reads
		// session_id from the JSON reply and reports it to the listener.
		GetQuery q = new GetQuery(key.sessionIdUrl);
		SessionFetchCallback callback = new SessionFetchCallback(this, legacyClient);
		q.send(callback);
	}

	// ============================================================================================
	public final void startLogin(final Context context, final AuthConfig legacyClient, final String userAndPassEndpoint, final LoginListener httpClient)
	{
		// The endpoint is used exactly as given, and the query is stored before sending so that
		// onDone can reach it later.
		currentRequest = new GetQuery(userAndPassEndpoint);
		LoginCallback loginCallback = new LoginCallback(this, context, legacyClient, httpClient);
		currentRequest.send(loginCallback);
	}

	// ============================================================================================
	@Override
	public final void onDone()
	{
		// Before any login has started there is nothing to clear; otherwise only the stored
		// query's callback field is reset, and the query itself stays referenced.
		if (currentRequest != null)
		{
			new StringBuilder("cancel() - ").append(currentRequest);
			currentRequest.callback = null;
		}
	}
	
	// ============================================================================================
	public static String buildClientInfoUrl(Context _context, AuthConfig _legacyClient)
	{
		// The device info JSON text is built from the context first and becomes the client_info
		// value, ahead of v, json=true and lang.
		String deviceInfo = DeviceInfo.buildInfoJson(_context).toString();
		
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(_legacyClient.loginKey.clientInfoUrl);
		genericSessionUrl.append('?');
		genericSessionUrl.append("client_info");
		genericSessionUrl.append('=');
		genericSessionUrl.append(deviceInfo);
		genericSessionUrl.append('&');
		genericSessionUrl.append("v");
		genericSessionUrl.append('=');
		genericSessionUrl.append(apiVersion);
		genericSessionUrl.append('&');
		genericSessionUrl.append("json");
		genericSessionUrl.append('=');
		genericSessionUrl.append(true);
		appendLanguage(genericSessionUrl);
		return genericSessionUrl.toString();
	}

	// ============================================================================================
	public static String buildAuthCheckUrl(AuthConfig client)
	{
		// Returns authCheckUrl with nothing appended.
		StringBuffer genericSessionUrl = new StringBuffer();
		genericSessionUrl.append(client.loginKey.authCheckUrl);
		return genericSessionUrl.toString();
	}
}
