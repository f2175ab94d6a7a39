/*
 * Collects up to three typed digits into a channel number and shows it zero-padded in a badge. The
 * number is kept as the string channelNumber and saved across recreation under "channel_number". A
 * JumpRunnable is posted two seconds after resume or after each accepted digit, and it hands the
 * number to the hosting activity as a ChannelJumper. Pausing cancels any pending jump.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.coremobile.Layouts;

@Deprecated
public final class ChannelJumpingFragment extends Fragment {
	private TextView badgeView;
	
	String channelNumber = "";
	private JumpRunnable jumpRunnable = new JumpRunnable(this);
	private Handler handler = new Handler();
	ChannelJumper jumper = null;
	
	public static ChannelJumpingFragment newInstance(int digit) {
		ChannelJumpingFragment fragment = new ChannelJumpingFragment();
		fragment.channelNumber = String.valueOf(digit);
		return fragment;
	}
	
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement ChannelJumper; otherwise attaching fails with a
			// ClassCastException that names the activity.
			jumper = (ChannelJumper) activity;
		} catch (ClassCastException cce) {
			throw new ClassCastException(activity.toString() + " must implement ChannelJumper");
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the digits typed before recreation, replacing the digit given to newInstance.
		if (savedInstanceState != null)
			if (savedInstanceState.containsKey("channel_number") == true)
				channelNumber = savedInstanceState.getString("channel_number");
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("channel_number", channelNumber);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		badgeView = (TextView) inflater.inflate(Layouts.fragment_channel_jumping_badge, container, false);
		badgeView.setText(formatChannelNumber());
		return badgeView;
	}
	
	/**
	 * Left-pads with zeros to three characters: "7" gives "007" and "42" gives "042". Three digits
	 * pass unchanged.
	 */
	private String formatChannelNumber() {
		int decreaseValue = channelNumber.length();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < (3 - decreaseValue); i += 1)
			buffer.append("0");
		buffer.append(channelNumber);
		return buffer.toString();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Starts the two-second wait; if no further digit arrives, the jump uses the number typed
		// so far.
		handler.postDelayed(jumpRunnable, 2000);
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		// Removes every pending callback on this handler, so no jump fires while the fragment is
		// paused.
		handler.removeCallbacksAndMessages(null);
	}
	
	public final void appendDigit(int digit) {
		// Digits past the third are dropped, and the wait is not restarted for them.
		if (channelNumber.length() < 3) {
			channelNumber += digit;
			new StringBuilder("update() - ").append(channelNumber);
			badgeView.setText(formatChannelNumber());
			badgeView.requestLayout();
			// Restarting the wait lets the user keep typing, so the jump happens two seconds after
			// the last accepted digit.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(jumpRunnable, 2000);
		}
	}
	
}
