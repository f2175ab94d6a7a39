package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.MotionEvent;
import android.view.View;

// Keeps the parent from intercepting touches while a gesture runs inside this view.
final class WebCurtainViewTouchListener implements View.OnTouchListener {

	final WebCurtainView view;

	WebCurtainViewTouchListener(WebCurtainView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Action 0 is ACTION_DOWN and 1 is ACTION_UP; other actions leave the parent's setting
		// unchanged.
		if (event.getAction() == 0) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == 1) {
			v.getParent().requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}
}
