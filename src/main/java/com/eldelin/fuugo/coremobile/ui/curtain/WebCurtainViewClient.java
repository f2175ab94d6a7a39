/*
 * Tracks page loads and link handling for a WebCurtainView's web view. Each page start shows the
 * view's loading bar and each page finish hides it. Link taps are routed through
 * shouldOverrideUrlLoading.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldelin.fuugo.coremobile.SimpleWebViewActivity;

final class WebCurtainViewClient extends WebViewClient {

	final WebCurtainView view;

	WebCurtainViewClient(WebCurtainView view) {
		this.view = view;
	}

	// Any link other than the curtain's own page opens in a separate activity.
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load lastUrl itself. The match must be exact, so the
		// same page with another query or fragment is sent out.
		if (url.equals(this.view.lastUrl)) {
			return false;
		}
		Intent i = new Intent(this.view.getContext(), SimpleWebViewActivity.class);
		i.putExtra("url", url);
		// startActivity is called on the view's context cast to Activity, so a context that is not
		// an Activity throws ClassCastException.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) this.view.getContext()).startActivity(i);
		return true;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		this.view.loadingBar.setVisibility(View.GONE);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.view.loadingBar.setVisibility(View.VISIBLE);
	}
}
