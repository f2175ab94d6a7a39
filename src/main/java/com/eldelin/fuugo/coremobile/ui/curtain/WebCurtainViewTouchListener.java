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
		// Actions other than ACTION_DOWN and ACTION_UP leave the parent's setting unchanged.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getParent().requestDisallowInterceptTouchEvent(false);
		}
		return false;
	}
}
