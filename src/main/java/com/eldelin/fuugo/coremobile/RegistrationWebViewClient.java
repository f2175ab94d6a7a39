/*
 * Runs the registration web page. It keeps every link inside the same WebView and hides the
 * progress bar when a page finishes. Finished URLs are checked against the login key's success and
 * retry prefixes: success starts login with the construction URL, and retry reloads that URL.
 */
package com.eldelin.fuugo.coremobile;

import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RegistrationWebViewClient extends WebViewClient
{
    final RegistrationActivity activity;
    /**
     * Registration URL, used both for the retry reload and for the login started on success.
     */
    final String url;

    RegistrationWebViewClient(final RegistrationActivity activity, final String url)
    {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String requestedUrl)
    {
        // Loading the URL here and returning true keeps navigation inside this WebView rather than
        // handing it to another app.
        view.loadUrl(requestedUrl);

        return true;
    }

    @Override
    public final void onPageFinished(final WebView view, final String finishedUrl)
    {
        activity.progressBar.setVisibility(View.GONE);

        // Prefix matching lets query strings follow the success or retry URL. The success check is
        // skipped once finishRequested is set, and the retry branch runs only while
        // RegistrationActivity.initialized is false.
        if (!activity.finishRequested && finishedUrl.startsWith(activity.loginKey.successUrl))
        {
            RegistrationActivity.markCompleted(activity);
            RegistrationActivity.startLogin(activity, url);
        }
        else if (!RegistrationActivity.initialized && finishedUrl.startsWith(activity.loginKey.retryUrl))
        {
            activity.loadRegistrationUrl(url);
        }
    }

    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl)
    {
        new StringBuilder("onReceivedError() - error code: ").append(errorCode).append(", ").append(description).append(", url: ").append(failingUrl);
    }

    @Override
    public final void onReceivedLoginRequest(final WebView view, final String realm, final String account, final String args)
    {
        new StringBuilder("onReceivedLoginRequest() - realm: ").append(realm).append(", account: ").append(account).append(", args: ").append(args);
    }

    @Override
    public final void onFormResubmission(final WebView view, final Message dontResend, final Message resend)
    {
        new StringBuilder("onFormResubmission() ").append(dontResend).append(", ").append(resend);
    }

    @Override
    public final void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error)
    {
        super.onReceivedSslError(view, handler, error);

        new StringBuilder("onReceivedSslError() - ERROR - ").append(error);

        // Cancelling stops the page load instead of proceeding past the failed certificate check.
        handler.cancel();
    }


}
