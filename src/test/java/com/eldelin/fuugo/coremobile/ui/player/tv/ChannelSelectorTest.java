/*
 * Opens the first live channel in PlayerActivity3 through EpgTestSupport, shows
 * ChannelSelectorDialog on it and drives the selector's two lists. The first list picks a country
 * and the second a genre of the selected country, and the Program titles in the live adapter show
 * which channels remain.
 */
package com.eldelin.fuugo.coremobile.ui.player.tv;

import static org.junit.Assert.assertEquals;

import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.PlayerActivity3;
import com.eldelin.fuugo.coremobile.ui.channelselector.ChannelSelectorDialog;
import com.eldelin.fuugo.coremobile.ui.channelselector.EpgTestSupport;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The country and genre channel selector over the live channels' keywords. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class ChannelSelectorTest {

	EpgTestSupport app;

	@After
	public void stop() {
		if (app != null) app.stop();
	}

	@Test
	public void theSelectorFiltersTheChannelsByCountryAndByGenre() throws Exception {
		app = new EpgTestSupport();
		// With playback mode 3 the player started is expected to be a PlayerActivity3, as the cast
		// below requires.
		app.app().playbackMode = 3;
		PlayerActivity3 player = (PlayerActivity3) app.play(0);
		app.start.run(500);
		// nothing in the app opens this dialog yet; it is shown on a player that hosts it as it needs
		ChannelSelectorDialog dialog = ChannelSelectorDialog.newInstance();
		dialog.show(player.getSupportFragmentManager(), "com.eldelin.fuugo.core.tag.channel.selector");
		app.start.run(500);
		ChannelSelector selector = (ChannelSelector) dialog.getView().findViewById(IdRes.channel_selector);

		assertEquals(Arrays.asList("All", "FI", "SE"), countries(selector));
		// Row 1 is FI, the country only Harbour TV carries.
		selector.level1List.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("Harbour TV"), channels(selector));
		// Back on All, the genre list holds every genre: All, news and sport.
		selector.level1List.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("All", "news", "sport"), selector.selectedCountry.genreNames);
		// Row 2 of the genres is sport, which leaves Sport 24.
		selector.level2List.performItemClick(null, 2, 2);
		assertEquals(Arrays.asList("Sport 24"), channels(selector));
	}

	static List<String> countries(ChannelSelector selector) {
		List<String> out = new ArrayList<String>();
		for (CountryHolder country : selector.countries) out.add(country.countryName);
		return out;
	}

	static List<String> channels(ChannelSelector selector) {
		List<String> out = new ArrayList<String>();
		for (Content item : selector.browsingView.liveContentAdapter.getItems()) {
			// Only Program items count, listed by their TITLE metadata.
			if (item instanceof Program) out.add(item.getMetadata(MetadataField.TITLE));
		}
		return out;
	}
}
