/*
 * WebViewClient that drives the login pages in FacebookLoginActivity's web view. Links load in the
 * same view. Each finished page hides the progress bar and is then matched by prefix against the
 * activity's loginKey URLs. The first page under successUrl marks the login as succeeded and
 * submits loginUrl. A page under redirectUrl reloads the login page with the stored access token.
 * SSL errors cancel the load.
 */
package com.eldelin.fuugo.coremobile;

import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FacebookLoginWebViewClient extends WebViewClient
{
    final FacebookLoginActivity activity;

    final String loginUrl;


    FacebookLoginWebViewClient(final FacebookLoginActivity activity, final String loginUrl)
    {
        this.activity = activity;
        this.loginUrl = loginUrl;
    }

    // keep navigation inside this web-view ...
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Loading the URL here and returning true tells the WebView the host has handled it, so
        // the navigation stays in this view.
        view.loadUrl(url);
        return true;
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        new StringBuilder().append("onPageFinished() - loaded url: ").append(url).append("  ").append(activity.loginSucceeded);
        // Hidden on every finished page, whichever branch follows.
        activity.progressBar.setVisibility(View.GONE);
        // Runs only while loginSucceeded is false; startsWith lets URLs with extra path or query
        // after successUrl still match.
        if (!activity.loginSucceeded && url.startsWith(activity.loginKey.successUrl)) {
            FacebookLoginActivity.markLoginSucceeded(activity);
            FacebookLoginActivity.submitLogin(activity, this.loginUrl);
        }
        else {
            // Also reached once loginSucceeded is true; it needs both a redirectUrl prefix match
            // and a non-null accessToken.
            if (url.startsWith(activity.loginKey.redirectUrl) && activity.accessToken != null) {
                activity.loadLoginPage(this.loginUrl, activity.accessToken);
            }
        }
    }


    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        new StringBuilder().append("onReceivedError() - error code: ").append(errorCode).append(", ").append(description).append(", url: ").append(failingUrl);
    }


    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args)
    {
        new StringBuilder().append("onReceivedLoginRequest() - realm: ").append(realm).append(", account: ").append(account).append(", args: ").append(args);
    }
    

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend)
    {
        new StringBuilder().append("onFormResubmission() ").append(dontResend).append(", ").append(resend);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
    {
        super.onReceivedSslError(view, handler, error);
        new StringBuilder().append("onReceivedSslError() - ERROR - ").append(error);
        // Cancels the load on every SSL error, so the page does not load over that connection.
        handler.cancel();
    }
}
