package com.eldelin.fuugo.coremobile.ui.curtain;

import android.view.MotionEvent;
import android.view.View;

// Keeps the parent from intercepting touches while a gesture runs inside this view.
final class TwitterViewTouchListener implements View.OnTouchListener {

	final TwitterView view;

	TwitterViewTouchListener(TwitterView view) {
		this.view = view;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN and ACTION_UP toggle the parent's interception.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Returning false leaves the event to the view's own handling, such as scrolling.
		return false;
	}
}
