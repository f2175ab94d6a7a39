/*
 * Keeps navigation of the subscription renewal page inside its WebView and watches for the finish
 * URL. When that URL loads, the renewal is marked complete and a login renewal begins.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class RenewalWebViewClient extends WebViewClient
    {

        final SubscriptionRenewalActivity activity;

        RenewalWebViewClient(SubscriptionRenewalActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading the URL here and returning true keeps every link in this WebView instead of
            // handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            // Hidden after every page load, whether or not it is the finish URL.
            this.activity.progressBar.setVisibility(View.GONE);
            // The finishRequested flag keeps a reload of the finish URL from reporting twice; only an
            // exact URL match counts.
            if (!this.activity.finishRequested && url.compareTo(this.activity.loginKey.finishUrl) == 0)
            {
                SubscriptionRenewalActivity.markRenewalCompleted(this.activity);
                SubscriptionRenewalActivity.renewLogin(this.activity);
            }
        }

    }
