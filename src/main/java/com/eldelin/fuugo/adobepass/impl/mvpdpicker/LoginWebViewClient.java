/*
 * Drives the WebView inside MvpdLoginActivity. In login mode it watches for the redirect URL, asks
 * the application's client to fetch the authentication token and hides the page, leaving the
 * activity open until LoginCompletedReceiver closes it. In non-login mode the first navigation
 * finishes the activity with RESULT_OK. SSL errors cancel the load, and other load errors are
 * logged.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.adobe.adobepass.accessenabler.api.AccessEnabler;
import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.adobepass.api.AdobePassProvider;

import java.net.URLDecoder;

final class LoginWebViewClient extends WebViewClient {

    final MvpdLoginActivity activity;

    LoginWebViewClient(MvpdLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity.loginRequired) {
            // The constant is URL-decoded before an exact string comparison, so a URL with extra
            // query parameters does not match and loads as usual.
            if (url.equals(URLDecoder.decode(AccessEnabler.ADOBEPASS_REDIRECT_URL)))  {
                Log.i("MvpdLoginActivity", "shouldOverrideUrlLoading() - got redirect url: " + url);
                // The token request is skipped when the application is not an AdobePassProvider,
                // but the page is hidden either way.
                if(activity.getApplication() instanceof AdobePassProvider) {
                    ((AdobePassProvider)activity.getApplication()).getClient().retrieveAuthNToken();
                }
                activity.webView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Without login, the first navigation ends the activity
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
        // Returning false lets the WebView load every URL itself, including the redirect.
        return false;
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("MvpdLoginActivity", "onReceivedError() - ERROR:");
        Log.e("MvpdLoginActivity", "... " + description);
        Log.e("MvpdLoginActivity", "... " + failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
