package com.eldelin.fuugo.coremobile.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that ignores hardware key events, opens the keyboard only on request, and renders in
 * software.
 */
public class FixedWebView extends WebView{
	private boolean shouldOpenTextEditor = false;

	public FixedWebView(Context context) {
			super(context);
			setupTouchListener();
			enableSoftwareLayer();
	}

	public FixedWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
			setupTouchListener();
			enableSoftwareLayer();
	}

	@Override
	public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
	    // Returns false when the superclass throws while taking focus.
	    boolean res = false;
	    try {
	        res = super.requestFocus(direction, previouslyFocusedRect);
	    } catch (Exception e) {
	        // Exceptions thrown while requesting focus are ignored.
	    }
	    return res;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false leaves key handling to the parent and the activity rather than the page.
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean onCheckIsTextEditor() {
			// Controls whether the IME treats this view as a text editor; it is false until
			// setShouldOpenTextEditor(true) is called.
			return shouldOpenTextEditor;
	}

	/**
	 * Flag that indicates if the current {@link FixedWebView} should be
	 * focused so it open the software keyboard.
	 */
	public void setShouldOpenTextEditor(boolean shouldOpenTextEditor) {
			this.shouldOpenTextEditor = shouldOpenTextEditor;
	}

	/**
	 * Adds an on touch listener to the web view.
	 */
	private void setupTouchListener() {
			this.setOnTouchListener(new WebViewTouchListener(this));
	}

	/**
	 * Switches the view to a software layer on API 11 and above.
	 */
	@TargetApi(11)
	private void enableSoftwareLayer() {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
	}
}
