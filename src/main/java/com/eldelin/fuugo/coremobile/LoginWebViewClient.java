/*
 * WebView client for LoginActivity's login page. It keeps all navigation inside the WebView and
 * hides the progress bar whenever a page finishes. It also watches finished URLs: a success prefix
 * hands the constructor's URL to the activity's login response handling, and a retry prefix
 * reloads that URL. SSL errors cancel the load.
 */
package com.eldelin.fuugo.coremobile;

import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoginWebViewClient extends WebViewClient {
    final LoginActivity activity;
    /**
     * The URL given at construction; onPageFinished uses this one, not the URL of the finished
     * page, when handling or reloading.
     */
    final String url;
    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String newUrl) {
        // Loading here and returning true keeps every link in this WebView instead of letting the
        // system open it elsewhere.
        webView.loadUrl(newUrl);
        // has been handled.
        return true;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        activity.progressBar.setVisibility(View.GONE);
        // A prefix match, so success URLs with a query string still count. Success pages are
        // skipped while finishRequested is set, and markLoginHandled runs before the response is
        // handled.
        if(!activity.finishRequested && url.startsWith(activity.loginKey.successUrl)){
            LoginActivity.markLoginHandled(activity);
            LoginActivity.handleLoginResponse(activity, this.url);
        }
        else if(!LoginActivity.isReady && url.startsWith(activity.loginKey.retryUrl)){
            activity.loadLoginUrl(this.url);
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
        new StringBuilder()
                .append("onReceivedError() - error code: ").append(errorCode)
                .append(", ").append(description).append(", url: ").append(failingUrl);
    }

    @Override
    public final void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args) {
        new StringBuilder().append("onReceivedLoginRequest() - realm: ").append(realm).append(", account: ").append(account).append(", args: ").append(args);
    }

    @Override
    public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend) {
        new StringBuilder().append("onFormResubmission() ").append(dontResend).append(", ").append(resend);
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        super.onReceivedSslError(view, handler, error);
        new StringBuilder().append("onReceivedSslError() - ERROR - ").append(error);
        // The load is cancelled rather than going on past the certificate error.
        handler.cancel();
    }
    LoginWebViewClient(LoginActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }
}
