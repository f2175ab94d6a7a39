/*
 * Shows one URL in a WebView that is built in code, has JavaScript enabled and is placed beneath
 * the inflated layout's other views. The URL and the fullscreen-link flag survive recreation
 * through the saved instance state. FragmentWebViewClient reads both fields and the progress bar
 * directly. setLocation is how a new page is loaded, and onStart reloads the current URL through
 * it.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;

public final class WebFragment extends Fragment implements Locatable {
	
	ProgressBar progressBar;
	boolean openInNewFullscreen = false;
	/**
	 * Starts empty. onCreate restores a saved URL only while this is still empty, so a URL set by
	 * newInstance is kept.
	 */
	String url = "";
	private WebView webView;
	
	static WebFragment newInstance(String url) {
		WebFragment fragment = new WebFragment();
		fragment.url = url;
		// Fragments built through newInstance hand off every other link to the activity; a
		// fragment created any other way loads links in place unless its saved state says
		// otherwise.
		fragment.openInNewFullscreen = true;
		
		return fragment;
	}
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("url") && url.isEmpty()) {
				url = savedInstanceState.getString("url");
			}
				
			if (savedInstanceState.containsKey("onClickOpensInNewFullscreen")) {
				openInNewFullscreen = savedInstanceState.getBoolean("onClickOpensInNewFullscreen");
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		new StringBuilder("onSaveInstanceState() - url: ").append(url);
		outState.putString("url", url);
		outState.putBoolean("onClickOpensInNewFullscreen", openInNewFullscreen);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ViewGroup layout = (ViewGroup) inflater.inflate(Layouts.fragment_webview, container, false);
		webView = new WebView(getActivity().getApplicationContext());
		webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		webView.setWebViewClient(new FragmentWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		// Index 0 makes the WebView the first child, so the layout's other children, such as the
		// progress bar, are drawn above it.
		layout.addView(webView, 0);
		progressBar = (ProgressBar) layout.findViewById(IdRes.empty_view);
		webView.loadUrl(url);
		
		return layout;
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		setLocation(url);
	}

	@Override
	public final void setLocation(Object location) {
		if (location instanceof String) {
			this.url = (String) location;
			webView.loadUrl(url);
		}
	}
}
