/*
 * Sends every URL the WebView would load, other than the one in lastUrl, to a new
 * SimpleWebViewActivity. The activity is started from the owner's activity with the URL in the
 * "url" extra and FLAG_ACTIVITY_NEW_TASK. Returning true keeps the WebView itself from loading
 * that URL; returning false for lastUrl lets it load in place.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldelin.fuugo.coremobile.SimpleWebViewActivity;

final class LinkClickClient extends WebViewClient {

    final WebViewSectionLayout owner;
    String lastUrl = "";

    private LinkClickClient(WebViewSectionLayout owner) {
        this.owner = owner;
    }

    LinkClickClient(WebViewSectionLayout owner, byte unused) {
        this(owner);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        if (url.equals(this.lastUrl)) {
            return false;
        }

        final Intent intent = new Intent(this.owner.activity, SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.owner.activity.startActivity(intent);

        return true;
    }
}
