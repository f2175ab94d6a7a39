/*
 * Connects a WebFragment's WebView to the page around it. The fragment's progress bar shows while
 * a page loads and hides when loading finishes. In open-in-new-fullscreen mode, a link to any URL
 * other than the fragment's own is passed to the hosting activity instead of loading in place.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FragmentWebViewClient extends WebViewClient {
	final WebFragment fragment;

	FragmentWebViewClient(WebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		fragment.progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true cancels the WebView's own navigation and false lets it proceed. The
		// equality check keeps the fragment's starting URL loading inside the view.
		if (fragment.openInNewFullscreen && !url.equals(fragment.url)) {
			if (fragment.getActivity() instanceof CurtainSearchCallback) {
				((CurtainSearchCallback) fragment.getActivity()).onSearchFinished(url);
			} else {
				throw new ClassCastException(fragment.getActivity().toString() + " must implement Messenger");
			}
			
			return true;
		} else {
			return false;
		}
	}
}
