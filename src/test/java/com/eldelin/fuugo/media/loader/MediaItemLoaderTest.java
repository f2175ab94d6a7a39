/*
 * Loads the demo home screen from a content server before each test and checks that
 * MediaItemLoader fills playlist containers and a channel's EPG day only when asked. Each load
 * reports through the observer, which collects the changed items. awaitChanges waits until enough
 * reports have come, and the tests then read titles, images, URLs and schedule times off the
 * filled items.
 */
package com.eldelin.fuugo.media.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.utils.DateUtils;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaItemLoaderTest {

    private ContentServer server;
    private HomeScreen homeScreen;
    private final MediaItemLoader loader = new MediaItemLoader();
    /**
     * A Vector, whose methods are synchronized, so the observer can add while awaitChanges reads
     * the size.
     */
    private final Vector<Content> changed = new Vector<Content>();

    @Before
    public void loadHomeScreen() throws Exception {
        server = StandIn.start();
        homeScreen = StandIn.loadDemo(server);
        loader.addObserver(new ContentObserver() {
            @Override
            public void onContentChanged(ContentObserver observer, Content content, boolean loaded) {
                // Every report here must be a completed load.
                assertTrue(loaded);
                changed.add(content);
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void playlistSectionLoadsLazilyWhenAsked() throws Exception {
        Section series = homeScreen.getPage(1).findSection(12);
        Container harbour = (Container) series.getChildren().get(0);
        Container mountain = (Container) series.getChildren().get(1);
        // Before loading, the containers hold no episodes.
        assertTrue(harbour.getChildren().isEmpty());

        // Handing the section to remove is what starts its playlist load here; each of its two
        // containers then reports a change.
        loader.remove(series);
        awaitChanges(2);

        assertEquals(titles("Low Tide", "Fog"), titlesOf(harbour.getChildren()));
        assertTrue(harbour.hasImage(ImageType.THUMBNAIL));
        assertEquals(titles("Ridge", "Summit"), titlesOf(mountain.getChildren()));
        // Episode URLs come back resolved against the server's base URL.
        assertEquals(server.baseUrl() + "/streams/p2e2.m3u8", mountain.getChildren().get(1).getUrl());
        // Nothing remains queued once both loads have reported.
        assertTrue(loader.isEmpty());
    }

    @Test
    public void epgDayLoadsLazilyWhenAsked() throws Exception {
        Section channels = homeScreen.getPage(2).findSection(21);
        Program harbourTv = (Program) channels.getChildren().get(0);
        Program sport = (Program) channels.getChildren().get(1);

        // Each channel is queued with the day to load, one day apart.
        loader.put(harbourTv, DateUtils.parseIsoDate("2015-06-01"));
        loader.put(sport, DateUtils.parseIsoDate("2015-06-02"));
        awaitChanges(2);

        assertEquals(titles("Morning News", "Harbour Life", "Night Film"), titlesOf(harbourTv.getChildren()));
        Scheduled first = (Scheduled) harbourTv.getChildren().get(0);
        assertEquals(DateUtils.parseDate("2015-06-01T06:00:00+00:00"), first.getStart());
        // 3 * 60 * 60 * 1000 = 10,800,000, the value that the first programme's getPriority must
        // return.
        assertEquals(3 * 60 * 60 * 1000, first.getPriority());
        // The channel's start is set to the loaded day.
        assertEquals("2015-06-01", DateUtils.formatIsoDate(harbourTv.getStart()));
        assertEquals(titles("Cup Final"), titlesOf(sport.getChildren()));
        assertEquals(DateUtils.parseDate("2015-06-02T18:00:00+00:00"), ((Scheduled) sport.getChildren().get(0)).getStart());
    }

    private void awaitChanges(final int count) throws Exception {
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for at least count reports, so extra reports don't stall the wait.
                return changed.size() >= count;
            }
        });
    }

    /**
     * Builds a Vector, so assertEquals compares it element by element with the Vector from
     * titlesOf.
     */
    private static Vector<String> titles(String... titles) {
        Vector<String> result = new Vector<String>();
        for (String title : titles) {
            result.add(title);
        }
        return result;
    }

    private static Vector<String> titlesOf(Vector<Content> items) {
        Vector<String> result = new Vector<String>();
        for (Content item : items) {
            result.add(item.getMetadata(MetadataField.TITLE));
        }
        return result;
    }
}
