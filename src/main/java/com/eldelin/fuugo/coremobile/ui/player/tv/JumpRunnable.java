package com.eldelin.fuugo.coremobile.ui.player.tv;

final class JumpRunnable implements Runnable {
	final ChannelJumpingFragment fragment;

	JumpRunnable(ChannelJumpingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// Leading zeros do not matter here; the badge padding is not part of channelNumber.
		int channelNumber = Integer.parseInt(fragment.channelNumber);
		
		fragment.jumper.jumpToChannel(channelNumber);
		// The badge goes once its number is used, so the next digits start a new number.
		if (fragment.isAdded()) fragment.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
	}
}
