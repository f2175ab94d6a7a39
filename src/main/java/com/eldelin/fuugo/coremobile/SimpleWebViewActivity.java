package com.eldelin.fuugo.coremobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the web page of the "url" extra; links stay in the view, and the progress bar shows until
 * the page has loaded.
 */
public class SimpleWebViewActivity extends Activity {

	WebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layouts.activity_webview);

		webView = (WebView) findViewById(IdRes.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		progressBar = (ProgressBar) findViewById(IdRes.empty_view);

		// Set before loadUrl so the first load already goes through this client.
		webView.setWebViewClient(new SimpleWebViewClient(this));
		progressBar.setVisibility(View.VISIBLE);
		// Without a "url" extra this passes null to loadUrl.
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
