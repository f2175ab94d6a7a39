/*
 * Runs a WebView login against the CSM. onCreate reads the login key from the intent and requests
 * a session, passing a LoginSessionCallback that wraps this activity. onSessionReady then installs
 * a LoginWebViewClient and loads either the registration page or the login page. The static
 * helpers take the activity as a parameter so that the callback and client classes can drive it.
 * The activity ends with RESULT_OK, the "LoginOK" flag and any round-trip address, or with
 * RESULT_CANCELED and either an error or an empty intent.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eldelin.fuugo.core.BaseCsmActivity;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.utils.Error;

public class LoginActivity extends BaseCsmActivity
{
	static boolean isReady = false;

	/**
	 * Builds the login request from the received response and sends it to the CSM.
	 */
	static void handleLoginResponse(LoginActivity activity, String response)
	{
		MobileApplication application = (MobileApplication) activity.getApplication();
		// The payload combines the login key set in onCreate, the raw response and the
		// application's front-end pairs.
		String loginPayload = CsmClient.buildSessionParamsUrl(activity.loginKey, response, application.getFrontEndPairs());
		new CsmClient().startLogin(activity, application.csmConfig, loginPayload, new LoginUserCreateCallback(activity));
	}

	static void finishWithMalformedResponse(LoginActivity activity)
	{
		Intent resultIntent = new Intent();
		resultIntent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login",
				new Error("Malformed response from the server", 3008));
		// 0 is RESULT_CANCELED; the Error travels under the login error key for the caller to
		// read.
		activity.setResult(0, resultIntent);
		activity.finish();
	}

	static boolean markLoginHandled(LoginActivity activity)
	{
		// Always returns true after setting finishRequested.
		activity.finishRequested = true;
		return true;
	}

	static void finishWithLoginOk(LoginActivity activity)
	{
		Intent resultIntent = new Intent();

		// The round-trip address is copied back only when the caller supplied one, so the caller
		// gets back the address it passed in.
		if (activity.getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"))
		{
			resultIntent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
					(Parcelable) activity.getIntent().getExtras()
							.getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
		}

		resultIntent.putExtra("LoginOK", true);
		// -1 is RESULT_OK.
		activity.setResult(-1, resultIntent);
		activity.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new StringBuilder().append("onCreate() - ").append(this);

		requireLoginKey();

		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.empty_view);

		// loginKey must be set before the session request, because loadLoginUrl and
		// handleLoginResponse both read it later.
		loginKey = (LoginKey) getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
		final CsmClient sessionClient = new CsmClient();
		sessionClient.requestSession(loginKey, new LoginSessionCallback(this));
	}

	final void loadLoginUrl(String sessionKey)
	{
		progressBar.setVisibility(View.VISIBLE);

		final String loginUrl = CsmClient.buildSessionUrl(this, loginKey, sessionKey);
		webView.loadUrl(loginUrl);
	}

	@Override
	public void onBackPressed()
	{
		// Back steps through the WebView history first; only on the first page does it cancel the
		// login with RESULT_CANCELED.
		if (webView.canGoBack())
		{
			webView.goBack();
		}
		else
		{
			setResult(0, new Intent());
			finish();
		}
	}

	/**
	 * Opens either the registration or the login page once a session is available.
	 */
	static void onSessionReady(LoginActivity activity, String sessionKey)
	{
		// The client is installed before either load starts, so it also sees the first page.
		activity.webView.setWebViewClient(new LoginWebViewClient(activity, sessionKey));

		// "register" defaults to false, so the login page is used unless the caller asks for
		// registration.
		if (activity.getIntent().getBooleanExtra("register", false))
		{
			String registerUrl = CsmClient.buildClientUrl(activity, activity.loginKey, sessionKey);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.webView.loadUrl(registerUrl);
		}
		else
		{
			activity.loadLoginUrl(sessionKey);
		}
	}
}
