/*
 * Runs a web registration flow. onCreate sets up a JavaScript-enabled WebView, reads the LoginKey
 * from the intent and asks CsmClient for a session, reporting to RegistrationSessionListener.
 * Given a session id, openRegistrationPage installs a RegistrationWebViewClient and loads the
 * client URL built from the key and that id. The other static helpers let the listener classes
 * start a CSM login, or end the screen with either RESULT_OK or RESULT_CANCELED carrying error
 * 3008.
 */
package com.eldelin.fuugo.coremobile;

import android.app.Activity;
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

public class RegistrationActivity extends BaseCsmActivity {

    static boolean initialized = false;

    // Static helpers below are used by the listener and callback classes of this screen.
    static void openRegistrationPage(RegistrationActivity activity, String sessionId) {
        activity.webView.setWebViewClient(new RegistrationWebViewClient(activity, sessionId));
        activity.loadRegistrationUrl(sessionId);
    }

    static void startLogin(RegistrationActivity activity, String sessionId) {
        MobileApplication application = (MobileApplication) activity.getApplication();
        // The login URL combines the stored login key, the session id and the application's
        // front-end pairs.
        String loginUrl = CsmClient.buildSessionParamsUrl(activity.loginKey, sessionId, application.getFrontEndPairs());
        new CsmClient().startLogin(activity, application.csmConfig, loginUrl, new RegistrationUserListener(activity));
    }

    static void finishWithMalformedResponse(RegistrationActivity activity) {
        Intent intent = new Intent();
        intent.putExtra("com.eldelin.fuugo.core.LoginActivity.error.login",
                new Error("Malformed response from the server", 3008));
        activity.setResult(Activity.RESULT_CANCELED, intent);
        activity.finish();
    }

    /**
     * Sets the inherited finishRequested flag and always returns true.
     */
    static boolean markCompleted(RegistrationActivity activity) {
        activity.finishRequested = true;
        return true;
    }

    static void finishWithSuccess(RegistrationActivity activity) {
        Intent intent = new Intent();
        // The round-trip address is copied into the result only when the caller supplied one, so
        // the caller gets back the address it passed.
        if (activity.getIntent().hasExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip")) {
            intent.putExtra("com.eldelin.fuugo.core.extras.id.data.address.roundtrip",
                    (Parcelable) activity.getIntent().getExtras()
                    .getParcelable("com.eldelin.fuugo.core.extras.id.data.address.roundtrip"));
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder("onCreate() - ").append(this);
        requireLoginKey();
        setContentView(Layouts.activity_webview);
        webView = (WebView) findViewById(IdRes.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        progressBar = (ProgressBar) findViewById(IdRes.empty_view);
        loginKey = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");
        final CsmClient csmClient = new CsmClient();
        csmClient.requestSession(loginKey, new RegistrationSessionListener(this));
    }

    final void loadRegistrationUrl(String sessionId) {
        // Shows the progress bar before the page load starts.
        progressBar.setVisibility(View.VISIBLE);
        final String url = CsmClient.buildClientUrl(this, loginKey, sessionId);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history. Only when there is no page to go back to
        // does it cancel with an empty result intent.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            setResult(Activity.RESULT_CANCELED, new Intent());
            finish();
        }
    }
}
