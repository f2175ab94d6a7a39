/*
 * Runs a web login in a WebView and reports the outcome to the calling activity. onCreate requires
 * a LoginKey extra and asks CsmClient for a session, passing a FacebookLoginCallback built on this
 * activity. onLoginFormUrl installs a FacebookLoginWebViewClient and loads a page built from the
 * key, the form URL and the access token. submitLogin starts the server login with a token. The
 * activity finishes with RESULT_OK and a LoginOK flag, with RESULT_CANCELED and an Error extra
 * (code 3008 or 3009), or with an empty RESULT_CANCELED when the user backs out.
 */
package com.eldelin.fuugo.coremobile;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.utils.Error;

/**
 * Facebook login activity.
 */
public class FacebookLoginActivity extends FragmentActivity  {
	
	/*
	 * login & session data 
	 */
	
	WebView webView;
	ProgressBar progressBar;
	String redirectUrl,accessToken;
    /**
     * Changed only through markLoginSucceeded.
     */
    boolean loginSucceeded = false;
    LoginKey loginKey = null;

	static void finishWithMalformedResponse(FacebookLoginActivity activity) {
		Intent intent = new Intent();
		// Error code 3008, under the same extra key that finishWithError uses.
		intent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login", new Error("Malformed response from the server", 3008));
		activity.setResult(RESULT_CANCELED, intent);
		activity.finish();
	}

	static void onLoginFormUrl(FacebookLoginActivity activity, String url) {
		activity.redirectUrl = url;
		String formUrl = activity.redirectUrl;
		// The client is set before the page is loaded, so it handles that first load.
		activity.webView.setWebViewClient(new FacebookLoginWebViewClient(activity, formUrl));
		activity.loadLoginPage(activity.redirectUrl, activity.accessToken);
	}

	static void finishWithSuccess(FacebookLoginActivity activity) {
		Intent intent = new Intent();
		// The round-trip address is copied back only when the caller supplied one.
		if (activity.getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip")) {
			intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
					(Parcelable) activity.getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
		}
		intent.putExtra("LoginOK", true);
		activity.setResult(RESULT_OK, intent);
		activity.finish();
	}

	static void submitLogin(FacebookLoginActivity activity, String token) {
		CoreApplication app = (CoreApplication) activity.getApplication();
		// The session parameters combine loginKey, which onCreate sets, the given token and the
		// app's front-end pairs.
		String payload = CsmClient.buildSessionParamsUrl(activity.loginKey, token, app.getFrontEndPairs());
		new CsmClient().startLogin(activity, app.csmConfig, payload, new FacebookCreateUserCallback(activity));
	}

	static boolean markLoginSucceeded(FacebookLoginActivity activity) {
		activity.loginSucceeded = true;
		// Always returns true.
		return true;
	}
    
	/*
	 * activity callbacks
	 */
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState); 
		
		new StringBuilder().append("onCreate() - ").append(this);
		
		// block if mandatory parameter key is missing
		LoginKey key = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
		// A missing key fails at once with IllegalArgumentException; an intent with no extras at
		// all fails earlier, on getExtras().
		if (key == null)
			throw new IllegalArgumentException("Missing mandatory Intent param: com.eldelin.fuugo.core.extras.id.login.key");
		
		setContentView(Layouts.activity_webview);
		
		webView = (WebView) findViewById(IdRes.webview);
		webView.getSettings().setJavaScriptEnabled(true); // enable javascript for web login service
		
		//
		// load login web page
		//
		
		progressBar = (ProgressBar) findViewById(IdRes.empty_view);		
		loginKey = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
		new CsmClient().requestSession(loginKey, new FacebookLoginCallback(this));    	
				
		accessToken = getIntent().getStringExtra("fbAccessToken");
	}

	@Override
	public void onBackPressed() {
		// Back first walks the web view's history; only at its first page does the activity
		// finish, with an empty cancel result and no error extra.
		if (webView.canGoBack())
			webView.goBack();
		else {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		new StringBuilder().append("onActivityResult() ").append(requestCode).append(" ").append(resultCode).append(" ").append(intent);
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
    /*
     * private helpers
     */
    
	protected final void finishWithError(String msg, String details, String info) {
        Intent intent = new Intent();
        // msg, details and info go into an Error with code 3009.
        intent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login", new Error(msg, details, info, 3009));
        setResult(RESULT_CANCELED, intent); // "user canceled" from the perspective of a login activity!          
        finish();
    }
	
    @TargetApi(17)
	protected final boolean isActivityAlive() {
		// isDestroyed exists only from API 17, so older devices check isFinishing alone.
		if (Build.VERSION.SDK_INT >= 17) { 
			return (!isFinishing() && !isDestroyed());
		}
		return !isFinishing();
	}
    
    final void loadLoginPage(String formLoginUrl, String fbAccessToken) {
		progressBar.setVisibility(View.VISIBLE);
		
		CoreApplication app = (CoreApplication) getApplication();
		String payload = CsmClient.buildFacebookLoginUrl(this, loginKey, formLoginUrl, fbAccessToken, app.getFrontEndPairs());	
		
		webView.loadUrl(payload);
		webView.setVisibility(View.VISIBLE);
    }
    
    @Override
	public void onStop() {
		super.onStop();
		
		if (webView != null)
			webView.stopLoading();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// clean up the web view
		if (webView != null) {
			((ViewGroup) webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}
}
