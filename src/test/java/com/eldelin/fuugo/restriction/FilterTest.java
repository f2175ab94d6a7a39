/*
 * Checks the geolocation and subscription filters at three levels: on a loaded demo home screen,
 * in XmlPlaylistParser's livestream parsing and directly on JSON items. GeoFilter and
 * SubscriptionFilter take their country and subscriptions through static setters. Each test
 * therefore sets what it needs, and allowEverything restores no country and both premium and sport
 * after it.
 */
package com.eldelin.fuugo.restriction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.media.loader.XmlPlaylistParser;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Arrays;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FilterTest {

    /**
     * Without this reset, a country or a short subscription list from one test would change what
     * the next test loads.
     */
    @After
    public void allowEverything() {
        GeoFilter.setCountry(null);
        SubscriptionFilter.setSubscriptions(new Vector<String>(Arrays.asList("premium", "sport")));
    }

    @Test
    public void geoAndSubscriptionFiltersDropItemsFromTheHomeScreen() throws Exception {
        GeoFilter.setCountry("FI");
        SubscriptionFilter.setSubscriptions(new Vector<String>(Arrays.asList("premium")));
        // The filters are set first, so they are in place when the home screen loads.
        ContentServer server = StandIn.start();
        try {
            HomeScreen homeScreen = StandIn.loadDemo(server);

            // Border Town is not shown in FI, Gold Rush needs "premium", Sport 24 needs "sport".
            assertEquals(Arrays.asList("Night Train", "Gold Rush"), titlesOf(homeScreen.getPage(1).findSection(11).getChildren()));
            assertEquals(Arrays.asList("Harbour TV"), titlesOf(homeScreen.getPage(2).findSection(21).getChildren()));
        } finally {
            // The server is stopped in finally, even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void refusedProgramsAreLeftOutOfALivestream() throws Exception {
        // No country is set, so only the subscription filter acts here.
        SubscriptionFilter.setSubscriptions(new Vector<String>(Arrays.asList("premium")));

        Vector<Content> programs = XmlPlaylistParser.parseLivestream("<livestream id=\"212\">"
                + "<program id=\"1\" subscription=\"sport\"><title>Cup Final</title>"
                + "<start>2015-06-02T18:00:00+00:00</start><end>2015-06-02T20:00:00+00:00</end></program>"
                + "<program id=\"2\"><title>Highlights</title>"
                + "<start>2015-06-02T20:00:00+00:00</start><end>2015-06-02T21:00:00+00:00</end></program>"
                + "</livestream>");

        // Cup Final asks for sport, which is not among the subscriptions, so only Highlights,
        // which has no subscription attribute, is kept.
        assertEquals(1, programs.size());
        assertEquals(Arrays.asList("Highlights"), titlesOf(programs));
    }

    @Test
    public void geoListsAndSubscriptionLists() throws Exception {
        GeoFilter.setCountry("FI");
        // The country is FI; an item without a geolocation entry is allowed.
        assertTrue(GeoFilter.isAllowed2(new JSONObject("{}")));
        // Allowed all with SE disallowed lets FI through, and adding FI to the disallowed list
        // refuses it.
        assertTrue(GeoFilter.isAllowed2(geo("all", "SE")));
        assertFalse(GeoFilter.isAllowed2(geo("all", "SE,FI")));
        // An allowed list naming FI lets it through; one naming only SE refuses it.
        assertTrue(GeoFilter.isAllowed2(geo("FI", "all")));
        assertFalse(GeoFilter.isAllowed2(geo("SE", "all")));
        // With both lists given, the allowed list wins.
        assertTrue(GeoFilter.isAllowed2(geo("FI", "FI,SE")));
        assertFalse(GeoFilter.isAllowed2(geo("NO", "FI,SE")));

        SubscriptionFilter.setSubscriptions(new Vector<String>(Arrays.asList("sport")));
        // An empty subscription demands nothing, and a list passes when any one of its entries,
        // here sport, is subscribed.
        assertTrue(SubscriptionFilter.isSubscribed(new JSONObject("{\"subscription\":\"\"}")));
        assertTrue(SubscriptionFilter.isSubscribed(new JSONObject("{\"subscription\":\"premium,sport\"}")));
        assertFalse(SubscriptionFilter.isSubscribed(new JSONObject("{\"subscription\":\"premium\"}")));
    }

    /**
     * Builds {"geolocation":{"allowed":allowed,"disallowed":disallowed}}.
     */
    private static JSONObject geo(String allowed, String disallowed) throws Exception {
        return new JSONObject().put("geolocation", new JSONObject().put("allowed", allowed).put("disallowed", disallowed));
    }

    private static Vector<String> titlesOf(Vector<Content> items) {
        Vector<String> result = new Vector<String>();
        for (Content item : items) {
            result.add(item.getMetadata(MetadataField.TITLE));
        }
        return result;
    }
}
