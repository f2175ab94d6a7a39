/*
 * Tests the paywall login against a CsmServer, using CsmTestSupport to start the server, point the
 * app's Account at it and sign a user in. After sign-in each test changes what the server or
 * package reports, triggers the app's next user update and waits with StandIn.await for its
 * callback. The authorize helper then reads the account's verdict on a movie parsed from the fixed
 * catalog JSON.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.LoginKeyRequestListener;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.utils.DeviceInfo;
import com.eldelin.fuugo.utils.Error;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.content.ContentServer;
import stub.csm.CsmServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CsmLoginTest {

    /** A movie of the "premium" product. */
    static final String CATALOG = "{\"info\":{\"found\":1,\"max_size\":10},\"data\":[{\"@attributes\":{\"unique_id\":\"m1\","
            + "\"subscription\":\"premium\"},\"title\":\"Night Train\",\"contentType\":\"content:movie\","
            + "\"content\":{\"@attributes\":{\"type\":\"hls\",\"url\":\"http://127.0.0.1/m1.m3u8\"}}}]}";

    private CsmServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test, stopped after it, so a subscription set in one test does not
        // reach another.
        server = CsmTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Returns the status only if the account reports it before authorize returns; a status
     * delivered later, or only a token or error, leaves null.
     */
    static AuthorizationState authorize(Account account, Content item) {
        final AuthorizationState[] state = new AuthorizationState[1];
        account.authorize(item, new AuthListener() {
            @Override
            public void notifyStatus(AuthorizationState status) {
                state[0] = status;
            }

            @Override
            public void notifyToken(String token) {
            }

            @Override
            public void notifyError(String errorCode, String errorMsg) {
            }
        });
        return state[0];
    }

    @Test
    public void userLogsInAndThePaidMovieStaysLockedUntilTheServerSaysPaid() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        Account account = CsmTestSupport.usePaywall(app, server);
        // The catalog's only item, whose subscription attribute names the product the server must
        // report as paid.
        Content movie = ContentParser.parseCatalog(CATALOG).items.firstElement();

        CsmTestSupport.signIn(app, "viewer", "viewer-pass");

        assertTrue(account.isLoaded());
        assertEquals("viewer", account.getUsername());
        assertTrue(account.hasAuthentication());
        assertEquals(AuthorizationState.SUBSCRIPTION_REQUIRED, authorize(account, movie));
        // The login's next step sends the device info, which reaches the server as it was sent.
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.deviceInfo("viewer") != null;
            }
        });
        // The server keeps the device info as the exact string sent, and it is compared with the
        // JSON the app builds now.
        assertEquals(DeviceInfo.buildInfoJson(app).toString(), server.deviceInfo("viewer"));

        // The same user, once the server reports the product paid, on the next user update.
        server.setSubscription("viewer", "premium", System.currentTimeMillis() + 3600000);
        final boolean[] authorized = new boolean[1];
        app.fetchUserInfo(new LoginListener() {
            @Override
            public void onAuthorized() {
                authorized[0] = true;
            }

            @Override
            public void onError2(Error error) {
                // An error from the update fails the test instead of leaving the await to time
                // out.
                throw new AssertionError(error.toString());
            }
        });
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return authorized[0];
            }
        });
        // Authorization picks up the updated subscription without a new sign-in.
        assertEquals(AuthorizationState.SUBSCRIBED, authorize(account, movie));
    }

    @Test
    public void aClientOlderThanTheServersMinimumIsToldToUpdate() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        final Account account = CsmTestSupport.usePaywall(app, server);
        CsmTestSupport.signIn(app, "viewer", "viewer-pass");
        // Lowers the installed version code to 0 after sign-in, so the version check sees the
        // oldest possible client.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        // The start's user setup, which checks the client version.
        app.checkUserAuthorization();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The update notice arrives as the account's next message.
                return account.getNextMessage() != null;
            }
        });
        assertEquals("Update required", account.getNextMessage().title);
        // Once the notice is out, content is refused with APP_UPDATE_REQUIRED.
        assertEquals(AuthorizationState.APP_UPDATE_REQUIRED,
                authorize(account, ContentParser.parseCatalog(CATALOG).items.firstElement()));
    }

    @Test
    public void theSignedInUsersPlaylistFillsEachSectionThatAsksBeforeAnAnswer() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        CsmTestSupport.usePaywall(app, server);
        CsmTestSupport.signIn(app, "viewer", "viewer-pass");
        ContentServer content = StandIn.start();
        try {
            // Fetches the signed-in user's playlist from the content server's catalog.json, using
            // the app's CSM configuration.
            LoginKeyRequestListener provider = new LoginKeyRequestListener(app.csmConfig, content.baseUrl() + "/catalog.json");
            final List<Content> answered = new ArrayList<Content>();
            // Records every container the provider answers, one notification per section.
            provider.addObserver(new ContentObserver() {
                @Override
                public void onContentChanged(ContentObserver observer, Content container, boolean succeeded) {
                    answered.add(container);
                }
            });
            PlaylistSection first = new PlaylistSection(13, "Continue watching");
            PlaylistSection second = new PlaylistSection(15, "Watch later");
            // Both sections are handed over before the await runs the looper, so both are waiting
            // before any answer is delivered, and the test expects each to be notified.
            provider.remove(first);
            provider.remove(second);
            StandIn.await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return answered.size() == 2;
                }
            });

            assertTrue(answered.toString(), answered.containsAll(Arrays.asList(first, second)));
            // Both sections get the same non-empty item count, and the provider holds nothing once
            // both are answered.
            assertEquals(first.getChildren().size(), second.getChildren().size());
            assertFalse(first.getChildren().isEmpty());
            assertTrue(provider.isEmpty());
        } finally {
            content.stop();
        }
    }
}
