/*
 * Groups genres under one country name. The genres and genreNames vectors are kept in step, so
 * index i of each refers to the same genre. containsChannel checks the channels of every genre for
 * a matching id.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import com.eldelin.fuugo.model.Content;

import java.util.Vector;

final class CountryHolder {
	final String countryName;

	Vector<GenreHolder> genres = new Vector<GenreHolder>();
	Vector<String> genreNames = new Vector<String>();

	CountryHolder(String countryName) {
		super();
		this.countryName = countryName;
	}

	/**
	 * Adding through this method is what keeps the two vectors aligned.
	 */
	void addGenre(GenreHolder genre) {
		genres.add(genre);
		genreNames.add(genre.genreName);
	}

	@Override
	public final String toString() {
		return "CountryHolder@name=" + countryName;
	}
	
	final boolean containsChannel(Content channel) {
		for (GenreHolder holder : genres) {
			for (Content channels : holder.channels) {
				if (channels.getId() == channel.getId() == true)
					return true;
			}
		}
		
		return false;
	}
}
