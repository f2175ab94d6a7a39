/*
 * Keeps link navigation inside the WebView of SimpleWebViewActivity and hides its progress bar
 * when each page finishes loading.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class SimpleWebViewClient extends WebViewClient
    {

        final SimpleWebViewActivity activity;

        SimpleWebViewClient(SimpleWebViewActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Loading here and returning true stops links from being handed to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public final void onPageFinished(WebView view, String url)
        {
            this.activity.progressBar.setVisibility(View.GONE);
        }

    }
