/*
 * Loads catalogue and search JSON from a ContentServer through the app's GetQuery and checks what
 * ContentParser.parseCatalog makes of it: types, metadata, stream addresses, nested playlist
 * children and the search offset. The second test builds a program object in code and passes it
 * straight to parseProgram. fetch() sends a query, blocks in StandIn.await until the callback has
 * run, fails the test if the query did not succeed and returns the raw response text. A server is
 * started before each test and stopped after it.
 */
package com.eldelin.fuugo.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.utils.DateUtils;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentParserTest {

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        // Started through HomeScreenLoaderTest.StandIn; its baseUrl() roots every request in both
        // tests.
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void catalogueAndSearchJsonBecomeContent() throws Exception {
        // The catalogue holds four items in this order: a clip, a playlist container, a movie and
        // a product.
        PagedItems catalogue = ContentParser.parseCatalog(fetch(new GetQuery(server.baseUrl() + "/catalog.json")));

        assertEquals(4, catalogue.items.size());
        Content clip = catalogue.items.get(0);
        assertEquals(ContentType.CLIP, clip.getType());
        // Durations come through as strings; this clip's is "1500000".
        assertEquals("1500000", clip.getMetadata(MetadataField.DURATION));
        // The stream address is expected with the server's own base URL in front of the path.
        assertEquals(server.baseUrl() + "/streams/p1e1.m3u8", clip.getUrl());
        // The cast fails with ClassCastException if the second item is not parsed as a Container.
        Container playlist = (Container) catalogue.items.get(1);
        assertEquals("Mountain Diaries", playlist.getMetadata(MetadataField.TITLE));
        assertEquals("Ridge", playlist.getChildren().get(0).getMetadata(MetadataField.TITLE));
        assertEquals(ContentType.MOVIE, catalogue.items.get(2).getType());
        assertTrue(catalogue.items.get(2).isValid()); // locked by its subscription
        assertEquals(ContentType.PRODUCT, catalogue.items.get(3).getType());

        GetQuery search = new GetQuery(server.baseUrl() + "/search");
        search.addParam("q", "Harbour");
        // The type parameter is sent with an empty value.
        search.addParam("type", "");
        search.addParam("start", "0");
        // Search results go through the same parseCatalog as the catalogue.
        PagedItems hits = ContentParser.parseCatalog(fetch(search));

        assertEquals(2, hits.items.size());
        assertEquals("Low Tide", hits.items.get(0).getMetadata(MetadataField.TITLE));
        assertEquals("Cup Final", hits.items.get(1).getMetadata(MetadataField.TITLE));
        // For this search, started at 0 and returning two hits, the parser reports an offset of 2.
        assertEquals(2, hits.offset);
    }

    @Test
    public void aProgramWithoutAnEndStillBecomesContent() throws Exception {
        // The object has a start but no "end" key, and parsing must still produce a program.
        Content program = ContentParser.parseProgram(new JSONObject()
                .put("type", "program").put("id", "4").put("title", "Late Film")
                .put("start", "2015-06-01T23:00:00+00:00"));

        assertEquals(ContentType.PROGRAM, program.getType());
        assertEquals("Late Film", program.getMetadata(MetadataField.TITLE));
        // The start must equal what DateUtils.parseDate gives for the same string.
        assertEquals(DateUtils.parseDate("2015-06-01T23:00:00+00:00"), ((Scheduled) program).getStart());
    }

    private static String fetch(Query query) throws Exception {
        // Slot 0 records that the callback ran and slot 1 whether the query succeeded; an array
        // lets the anonymous callback write them.
        final boolean[] result = new boolean[2];
        query.send(new QueryCallback() {
            @Override
            public void onResult(Query q, boolean success) {
                result[0] = true;
                result[1] = success;
            }
        });
        // Polls until the callback has run, however long the reply takes.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0];
            }
        });
        // query.describe() is the failure message, so a failed fetch names its query.
        assertTrue(query.describe(), result[1]);
        return query.response;
    }
}
