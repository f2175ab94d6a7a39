/*
 * Tests HomeScreenLoader end to end against a ContentServer that serves files from a data
 * directory over HTTP. The nested StandIn is also the shared helper of the other app tests. It
 * starts the server, polls a condition while running the main looper, and loads a home screen with
 * itself as the LoaderCallback, so a load ends when either loaded or error is set. Tests build
 * small data directories or dead ports to reach the malformed, empty-section, unreachable and
 * timeout paths.
 */
package com.eldelin.fuugo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.eldelin.fuugo.homescreen.parse.HomescreenParser;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.utils.Error;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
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
public class HomeScreenLoaderTest {

    /**
     * Test helper: starts the stand-in content server on a free port and runs the main looper,
     * where query answers and parse results arrive, until a load has finished.
     */
    public static final class StandIn implements LoaderCallback {

        /**
         * Set by the loader's callbacks; load treats either field becoming non-null as the end of
         * a load.
         */
        public Vector<HomeScreen> loaded;
        public Error error;

        public static ContentServer start() throws Exception {
            // Port 0 lets the system pick a free port, and the files come from stubs/data relative
            // to the working directory.
            return ContentServer.start(0, new File("stubs/data"));
        }

        public static void await(Callable<Boolean> done) throws Exception {
            // The 10-second deadline is checked only after a failed check, so a condition that is
            // already true returns at once without idling.
            long end = System.currentTimeMillis() + 10000;
            while (!done.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                // Idling runs the tasks posted to the main looper, where callbacks arrive; the
                // short sleep gives background threads time between rounds.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        }

        /** Loads the home screen as the app does and waits for pages or an error. */
        public static StandIn load(HomeScreen homeScreen, int timeoutMs) throws Exception {
            final StandIn result = new StandIn();
            HomeScreenLoader loader = new HomeScreenLoader(new HomescreenParser(), result);
            // The timeout is set before enqueue and startLoading, so the request made by the load
            // uses it.
            loader.timeoutMs = timeoutMs;
            loader.enqueue(homeScreen);
            loader.startLoading();
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return result.loaded != null || result.error != null;
                }
            });
            return result;
        }

        /** The demo home screen of the stand-in's data. */
        public static HomeScreen loadDemo(ContentServer server) throws Exception {
            // The home screen is addressed as a base URL, an id and a file name under the server's
            // homescreen path.
            StandIn result = load(new HomeScreen(server.baseUrl() + "/homescreen/", "demo", "homescreen.xml"), 5000);
            if (result.error != null) {
                throw new AssertionError(result.error.toString());
            }
            // firstElement throws NoSuchElementException if the loader reported an empty vector.
            return result.loaded.firstElement();
        }

        @Override
        public void onHomeScreensLoaded(Vector<HomeScreen> loaded) {
            this.loaded = loaded;
        }

        @Override
        public void onError(Error error, HomeScreen homeScreen) {
            this.error = error;
        }
    }

    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = StandIn.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void homeScreenFromStandInBecomesPagesWithSectionsAndItems() throws Exception {
        HomeScreen homeScreen = StandIn.loadDemo(server);

        assertEquals(3, homeScreen.pages.size());
        Page home = homeScreen.getPage(1);
        Page live = homeScreen.getPage(2);
        assertEquals("Home", home.name);
        assertEquals(0, home.order); // page:generic
        assertEquals(1, live.order); // page:live
        assertEquals(3, homeScreen.getPage(3).order); // page:catalog

        Section featured = home.findSection(11);
        assertEquals(ContentType.MOVIE, featured.getType());
        assertEquals(3, featured.getChildren().size());
        Content movie = featured.getChildren().get(0);
        assertEquals("Night Train", movie.getMetadata(MetadataField.TITLE));
        assertEquals(server.baseUrl() + "/streams/m1.m3u8", movie.getUrl());

        Section series = home.findSection(12);
        assertEquals(2, series.getChildren().size());
        Container playlist = (Container) series.getChildren().get(0);
        assertEquals(ContentType.PLAYLIST, playlist.getType());
        // An episode playlist arrives enabled but with no children yet.
        assertTrue(playlist.getChildren().isEmpty());
        assertTrue(playlist.isEnabled());

        PlaylistSection continueWatching = (PlaylistSection) home.findSection(13);
        assertEquals(server.baseUrl() + "/catalog.json", continueWatching.logoUrl);
        assertEquals(20, continueWatching.maxItems);

        LiveSection channels = (LiveSection) live.findSection(21);
        assertEquals(2, channels.getChildren().size());
        Content channel = channels.getChildren().get(0);
        assertEquals(ContentType.LIVESTREAM, channel.getType());
        assertEquals("1", channel.getMetadata(MetadataField.LOGICAL_NUMBER));
        // The catalog page's first section holds a search entry.
        assertEquals(ContentType.SEARCH, homeScreen.getPage(3).findSection(31).getChildren().get(0).getType());
    }

    @Test
    public void malformedHomeScreenReportsAnErrorInsteadOfPages() throws Exception {
        Path data = Files.createTempDirectory("stand-in");
        File file = new File(data.toFile(), "homescreen/bad/homescreen.xml");
        file.getParentFile().mkdirs();
        // The page element is never closed, so the XML is not well formed.
        Files.write(file.toPath(), "<fuugo><homescreen id=\"bad\"><page id=\"1\"></homescreen></fuugo>".getBytes("UTF-8"));
        ContentServer badServer = ContentServer.start(0, data.toFile());
        try {
            StandIn result = StandIn.load(new HomeScreen(badServer.baseUrl() + "/homescreen/", "bad", "homescreen.xml"), 5000);

            assertNull(result.loaded);
            assertEquals("com.eldelin.fuugo.homescreenloader.error.reason.malformed.xml", result.error.message);
            // The error carries the malformed-XML reason key and extra 2002, which differs from
            // the 2001 the network test expects.
            assertEquals(2002, result.error.extra);
        } finally {
            badServer.stop();
        }
    }

    @Test
    public void aSectionWithoutItemsGetsAPlaceholderShowingItsBackground() throws Exception {
        Path data = Files.createTempDirectory("stand-in");
        File file = new File(data.toFile(), "homescreen/empty/homescreen.xml");
        file.getParentFile().mkdirs();
        // One section with a background image but no items.
        Files.write(file.toPath(), ("<fuugo version=\"1\"><homescreen id=\"empty\"><page id=\"1\" pageType=\"page:generic\"><title>Home</title>"
                + "<section id=\"11\" sectionType=\"generic_v1\" contentType=\"content:movie\"><title>Soon</title>"
                + "<image type=\"background\" url=\"http://localhost/soon.png\"/></section></page></homescreen></fuugo>").getBytes("UTF-8"));
        ContentServer emptyServer = ContentServer.start(0, data.toFile());
        try {
            StandIn result = StandIn.load(new HomeScreen(emptyServer.baseUrl() + "/homescreen/", "empty", "homescreen.xml"), 5000);

            Content placeholder = result.loaded.firstElement().getPage(1).findSection(11).getChildren().firstElement();
            assertEquals(ContentType.INVALID, placeholder.getType());
            // The placeholder has type INVALID and shows the section's background as its
            // thumbnail.
            assertEquals("http://localhost/soon.png", placeholder.imageUrlOf(ImageType.THUMBNAIL));
        } finally {
            emptyServer.stop();
        }
    }

    @Test
    public void unreachableServerReportsAnErrorInsteadOfPages() throws Exception {
        // Binding port 0 on loopback and closing it right away yields a port with no listener, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        int closedPort = socket.getLocalPort();
        socket.close();

        StandIn result = StandIn.load(new HomeScreen("http://127.0.0.1:" + closedPort + "/", "demo", "homescreen.xml"), 5000);

        assertNull(result.loaded);
        assertEquals("com.eldelin.fuugo.homescreenloader.error.reason.network.problem", result.error.message);
        assertEquals(2001, result.error.extra);
    }

    @Test
    public void timeoutFallsBackToTheLastAcceptedXml() throws Exception {
        // localXml of a successful load holds the XML the loader accepted; it is handed to a new
        // home screen whose server never answers.
        String accepted = StandIn.loadDemo(server).localXml;
        // Accepts connections but never answers, so the request times out (408).
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        try {
            HomeScreen homeScreen = new HomeScreen("http://127.0.0.1:" + silent.getLocalPort() + "/", "demo", "homescreen.xml");
            homeScreen.localXml = accepted;

            // 300 ms is far below the 10-second await limit, so the load must end through the
            // loader's own timeout.
            StandIn result = StandIn.load(homeScreen, 300);

            assertNull(result.error);
            // The pages come from the accepted XML, the demo's three pages, with no error
            // reported.
            assertEquals(3, result.loaded.firstElement().pages.size());
        } finally {
            silent.close();
        }
    }
}
