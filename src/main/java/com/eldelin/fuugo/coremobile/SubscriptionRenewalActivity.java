/*
 * Shows a subscription renewal page in a WebView for the login key passed in the launching intent,
 * and ends with a result code. Static helpers take the activity as an argument: one sets its
 * finish flag, one starts a fresh CSM login with a SubscriptionRenewalCallback, and one returns
 * success and closes the screen.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.eldelin.fuugo.core.BaseCsmActivity;
import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;

public class SubscriptionRenewalActivity extends BaseCsmActivity {

    // flags the renewal as completed
    static boolean markRenewalCompleted(SubscriptionRenewalActivity activity) {
        // Sets the inherited flag and always returns true, whatever the flag held before.
        activity.finishRequested = true;
        return true;
    }

    // logs in again through the CSM client
    static void renewLogin(SubscriptionRenewalActivity activity) {
        MobileApplication application = (MobileApplication) activity.getApplication();
        // The auth request is built from the application's CSM config together with its front-end
        // pairs, and the same config is passed to startLogin.
        String request = CsmClient.buildAuthUrl(application.csmConfig, application.getFrontEndPairs());
        new CsmClient().startLogin(activity, application.csmConfig, request, new SubscriptionRenewalCallback(activity));
    }

    static void finishWithSuccess(SubscriptionRenewalActivity activity) {
        // -1 is Activity.RESULT_OK; an empty Intent goes back as the result data.
        activity.setResult(-1, new Intent());
        activity.finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the extra is read at the next step.
        requireLoginKey();

        // Assumes the intent has extras; the key's renewalUrl is the page loaded at the end of
        // onCreate.
        loginKey = getIntent().getExtras().getParcelable("com.eldelin.fuugo.core.extras.id.login.key");

        this.setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webview);

        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before loadUrl so that the first navigation already goes through
        // RenewalWebViewClient.
        webView.setWebViewClient(new RenewalWebViewClient(this));

        progressBar = (ProgressBar) findViewById(R.id.empty_view);

        webView.loadUrl(loginKey.renewalUrl);
    }


    @Override
    public void onBackPressed() {
        // 0 is Activity.RESULT_CANCELED, so backing out reports a cancelled renewal.
        setResult(0, new Intent());
        finish();
    }

}
