/*
 * Holds a genre name and the channel vector passed in, which it keeps by reference and extends in
 * place.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public final class GenreHolder {
	final String genreName;

	public final Vector<Content> channels;

	GenreHolder(String name, Vector<Content> channels) {
		super();
		this.genreName = name;
		this.channels = channels;
	}

	// Adds only the channels that are not in this genre yet
	void addChannels(Vector<Content> newChannels) {
		for (Content channel : newChannels) {
			// Duplicates are judged by Content.equals through Vector.contains, so adding the same
			// vector a second time changes nothing.
			if (channels.contains(channel) == false)
				channels.add(channel);
		}
	}

	@Override
	public final String toString() {
		return "GenreHolder@name=" + genreName;
	}
}
