/*
 * Receives a numeric channel number to switch to.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

public interface ChannelJumper {
	void jumpToChannel(int channelNumber);
}
