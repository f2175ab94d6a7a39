/*
 * Runs an interactive sign-in for one social provider chosen by an id in the starting intent, and
 * returns that id to the caller with RESULT_OK once authentication finishes. onCreate looks the
 * provider up in MobileApplication and closes the activity unless it exists, is not yet available
 * and has type 1; only then does it become authSession and get an AuthTokenCallback. The pin typed
 * by the user goes to authSession.login from onPinClick, with AuthActivityResultCallback receiving
 * the outcome.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.SocialProvider;

public class AuthActivity extends Activity {

	WebView webView;
	EditText pinField;
	Button authorizeButton;

	Item authRequest;
	SocialProvider authSession;

	// Hides the keyboard and returns the provider id to the caller as a successful result.
	static void finishAuthentication(AuthActivity activity, String providerId) {
		((InputMethodManager) activity.getSystemService("input_method"))
				.hideSoftInputFromWindow(activity.pinField.getWindowToken(), 0);
		Intent intent = new Intent();
		// Uses the same extra key under which the provider id arrived, so the caller reads the
		// result with that key.
		intent.putExtra("com.eldelin.fuugo.core.authactivity.some_id", providerId);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	static void showPinKeyboard(AuthActivity activity) {
		((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.pinField, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder("onCreate() - ").append(this);
		setContentView(Layouts.activity_auth);


		webView = (WebView) findViewById(IdRes.webview);
		pinField = (EditText) findViewById(IdRes.pin);
		// The pin field and authorize button start disabled; nothing in onCreate enables them.
		pinField.setEnabled(false);
		authorizeButton = (Button) findViewById(IdRes.authorizeButton);
		authorizeButton.setEnabled(false);

		String providerId = getIntent().getStringExtra("com.eldelin.fuugo.core.authactivity.some_id");
		SocialProvider p = ((MobileApplication) getApplication()).findSocialProviderById(providerId);
		if (p!=null) {
			if (p.isAvailable()) {
				new StringBuilder("... - WARNING - already authenticated: ").append(p);
				// Finishes without setResult, so the caller receives the default RESULT_CANCELED.
				finish();
			} else {
				switch (p.getType()) {
					default:
						finish();
						return;
					case 1:
						authSession = p;
						break;
				}

				authSession.setCallback(new AuthTokenCallback(this, authSession));
			}
		}
		else {finish();}
	}

	public void onPinClick(View view) {
		authSession.login(authRequest, pinField.getText().toString(), new AuthActivityResultCallback(this));
	}


	@Override
	public void onBackPressed() {
		super.setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}

}
