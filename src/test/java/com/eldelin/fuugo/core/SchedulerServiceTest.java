/*
 * Checks when the app schedules reauthorisation of the signed-in user from a stream key's hard
 * expiry, and that the scheduled run refetches the user and hands the new token to the playing
 * front end. FrontEnd is a PlaybackSession added to app.videoFrontEnds; it records its items and
 * token updates and reads the expiry from a "hardexpire=" field. playMovie() builds the first
 * video of CsmLoginTest.CATALOG with a given stream key and registers it with FrontEnd.
 * userRequests() counts the user lookups the server has seen. In the first test, a subscription
 * ends 20 s ahead and the update is due 15 s before that, so the interval is at most 5000 ms. In
 * the second, an expiry 4 s ahead gives half the time left, about 2000 ms.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Pair;

import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;
import com.eldelin.fuugo.player.api.PlaybackController;
import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.ProviderStateListener;
import com.eldelin.fuugo.utils.Error;
import com.eldelin.fuugo.video.VideoFactory;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.csm.CsmServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SchedulerServiceTest {

    /** A started video front end that plays its items and reads the hard expiry from the stream key. */
    static final class FrontEnd implements PlaybackSession {
        /**
         * The items the app sees as being played here, filled by playMovie().
         */
        final Set<MediaItem> items = new HashSet<MediaItem>();
        /**
         * A Vector, whose methods are synchronized, records in order each item passed to
         * updateAuthorizationToken; the first test reads its first element.
         */
        final Vector<MediaItem> tokenUpdates = new Vector<MediaItem>();

        @Override public Set<MediaItem> getItems() { return items; }
        /**
         * No controller is needed; the tests only read items and token updates.
         */
        @Override public PlaybackController getController() { return null; }
        @Override public Pair<String, String> getSourceInfo() { return new Pair<String, String>("oauth_id", "front-end-1"); }
        @Override public void updateAuthorizationToken(MediaItem item) { tokenUpdates.add(item); }
        @Override public void start(Context context, ProviderStateListener listener) { }
        @Override public boolean isStarting() { return false; }
        @Override public boolean isStarted() { return true; }
        @Override public String getId() { return "front-end-1"; }
        @Override public String getName() { return "front end"; }
        @Override public void release() { }
        @Override public void addListener(ProviderStateListener listener) { }

        @Override
        public long getHardExpireTime(String streamKey) {
            // Without "hardexpire=" it returns -1; otherwise everything after the marker is parsed
            // as a long, so "hardexpire=123" gives 123, and any trailing text makes parseLong
            // throw.
            int at = streamKey.indexOf("hardexpire=");
            return at < 0 ? -1 : Long.parseLong(streamKey.substring(at + "hardexpire=".length()));
        }
    }

    private CsmServer server;
    private CoreApplication app;
    /**
     * A fresh FrontEnd comes with each test instance.
     */
    private final FrontEnd frontEnd = new FrontEnd();

    @Before
    public void startServer() throws Exception {
        server = CsmTestSupport.startServer();
        app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Registered before each test, so the app treats this session as a running video front
        // end.
        app.videoFrontEnds.add(frontEnd);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private PlayableMediaItem playMovie(MetadataFormatter streamKey) {
        // The video is built from the catalogue's parsed items with an empty existing set and the
        // given stream key; firstElement() throws if none is made.
        MediaItem video = VideoFactory.createVideos(ContentParser.parseCatalog(CsmLoginTest.CATALOG).items,
                new HashSet<MediaItem>(), streamKey).firstElement();
        frontEnd.items.add(video);
        return (PlayableMediaItem) video;
    }

    private int userRequests() {
        int count = 0;
        for (String request : server.requests()) {
            // Only GET user lookups that carry an auth_id count; other requests to the server are
            // ignored.
            count += request.startsWith("GET /csm/user?auth_id=") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theUserIsReauthorisedWhenTheHardExpiryComes() throws Exception {
        CsmTestSupport.usePaywall(app, server);
        CsmTestSupport.signIn(app, "viewer", "viewer-pass");
        // The viewer's subscription ends 20000 ms from now, 5000 ms more than the 15 s lead time.
        server.setSubscription("viewer", "premium", System.currentTimeMillis() + 20000);
        final boolean[] updated = new boolean[1];
        // The user info is refetched, so the app picks up the subscription set just above; any
        // error fails the test.
        app.fetchUserInfo(new LoginListener() {
            @Override
            public void onAuthorized() {
                updated[0] = true;
            }

            @Override
            public void onError2(Error error) {
                throw new AssertionError(error.toString());
            }
        });
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updated[0];
            }
        });
        // The movie carries app.customStreamKey, the Account set by usePaywall(), whose stream key
        // holds the hard expiry.
        PlayableMediaItem movie = playMovie(app.customStreamKey);

        // Due 15 s before the hard expiry in the subscription's stream key.
        app.scheduleUserUpdate(movie);
        // scheduleUserUpdate() starts a service, and Robolectric records the intent instead of
        // running it.
        Intent task = shadowOf(app).getNextStartedService();
        int interval = task.getIntExtra("com.eldelin.fuugo.core.next.update.interval", -1);
        // 20000 ms to expiry, minus the 15000 ms lead time, leaves at most 5000 ms, less whatever
        // time has passed since the subscription was set.
        assertTrue("interval " + interval, interval > 0 && interval <= 5000);
        final int before = userRequests();
        // The recorded intent is replayed into SchedulerService with flags 0 and start id 1.
        Robolectric.buildService(SchedulerService.class, task).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Before the clock moves on, starting the service must not look the user up.
        assertEquals(before, userRequests());

        // Advances the main looper's clock by the interval, which brings the scheduled update due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(interval));
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The update is done only once the server has seen a new user lookup and the front
                // end has received a token update.
                return userRequests() > before && !frontEnd.tokenUpdates.isEmpty();
            }
        });
        // The token update goes to the item that was scheduled.
        assertEquals(movie, frontEnd.tokenUpdates.firstElement());
        // ... and the next update is scheduled.
        assertNotNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aHardExpiryCloserThanFifteenSecondsIsDueAtHalfTheTimeLeft() {
        // 4000 ms ahead, which is inside the 15 s lead time.
        long expiry = System.currentTimeMillis() + 4000;
        // The expiry is written into the key's "hardexpire=" field, where
        // FrontEnd.getHardExpireTime reads it.
        app.setCustomStreamKey(new GeneratedStreamKey(app, "hardexpire=" + expiry, ""));

        app.scheduleUserUpdate(playMovie(app.customStreamKey));

        int interval = shadowOf(app).getNextStartedService().getIntExtra("com.eldelin.fuugo.core.next.update.interval", -1);
        // Half of the 4000 ms left is 2000 ms, the upper bound; the lower bound of 1000 leaves
        // room for time spent before scheduling.
        assertTrue("interval " + interval, interval > 1000 && interval <= 2000);
    }
}
