/*
 * Checks the app's social providers: Twitter and Facebook are registered at start, and
 * TwitterService reports a failed token request and an empty search when the network can't be
 * reached. It also checks that tweets from a search become AccountInfo items. Results arrive
 * through callbacks run on the main looper, so awaitMain idles the looper until the callback's
 * first slot is filled. The last test swaps the service's twitter client for a proxy that answers
 * the search with one tweet.
 */
package com.eldelin.fuugo.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldelin.fuugo.b.facebook.FacebookProvider;
import com.eldelin.fuugo.b.providers.AccountInfo;
import com.eldelin.fuugo.b.providers.Item;
import com.eldelin.fuugo.b.providers.ItemsListener;
import com.eldelin.fuugo.b.providers.SessionCallback;
import com.eldelin.fuugo.core.CoreApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitter4j.Query;
import twitter4j.QueryResult;
import twitter4j.Twitter;
import twitter4j.TwitterObjectFactory;

@RunWith(RobolectricTestRunner.class)
public class TwitterServiceTest {

    /** Runs the main looper until the task has reported. */
    static void awaitMain(Object[] reported) throws InterruptedException {
        // At most 600 rounds with a 50 ms sleep each, about 30 seconds, so a background task has
        // time to post its report to the main looper.
        for (int i = 0; i < 600 && reported[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Each callback sets slot 0 after the other slots, so once it is non-null the whole report
        // is there.
        assertTrue("no report", reported[0] != null);
    }

    @Test
    public void bothProvidersAreRegisteredAtStartAndFoundById() {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Lookup is by the provider id strings twitter4j and facebook.
        assertTrue(app.findSocialProviderById("twitter4j") instanceof TwitterService);
        assertTrue(app.findSocialProviderById("facebook") instanceof FacebookProvider);
        // Facebook brings its login fragment: it is the login chooser's choice.
        assertEquals(1, app.mvpdList.size());
        assertTrue(app.mvpdList.get(0) instanceof FacebookProvider);
    }

    @Test
    public void requestTokenAndSearchReportTheUnreachableNetwork() throws Exception {
        TwitterService service = new TwitterService(RuntimeEnvironment.getApplication());
        final Object[] token = new Object[2];
        // No other call is made, so the report awaited below comes from setting this callback.
        service.setCallback(new SessionCallback() {
            @Override
            public void onResult(boolean terminated) {
            }

            @Override
            public void onResultWithItem(boolean terminated, Item item) {
                token[1] = item;
                token[0] = terminated;
            }
        });
        awaitMain(token);
        // With no network the request ends unterminated (false) and without a token item.
        assertEquals(false, token[0]);
        assertNull(token[1]);

        // Screens search only once the user has signed in to Twitter (isAvailable): with a stored
        // access token.
        RuntimeEnvironment.getApplication().getSharedPreferences("Twitter4j", 0).edit()
                .putString("key_access_token", "1-token").putString("key_access_secret", "secret").commit();
        // A new service is built after the commit, and with the stored token it reports itself
        // available.
        service = new TwitterService(RuntimeEnvironment.getApplication());
        assertTrue(service.isAvailable());
        final Object[] found = new Object[2];
        service.loadItems(new ItemsListener() {
            @Override
            public void onItemsLoaded(String query, Vector<AccountInfo> items) {
                found[1] = items;
                found[0] = query;
            }
        }, "#news");
        awaitMain(found);
        assertEquals("#news", found[0]);
        // The unreachable search still reports, with the query it was given and no items.
        assertTrue(((Vector) found[1]).isEmpty());
    }

    @Test
    public void searchedTweetsBecomeCommentItems() throws Exception {
        TwitterService service = new TwitterService(RuntimeEnvironment.getApplication());
        // Answers every call with a one-status list, which serves as the search result's tweet
        // list.
        final QueryResult result = (QueryResult) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {QueryResult.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return Arrays.asList(
                                TwitterObjectFactory.createStatus("{\"id\":1,\"text\":\"Great goal! #news\","
                                        + "\"user\":{\"id\":42,\"screen_name\":\"fan\","
                                        + "\"profile_image_url\":\"http://127.0.0.1/fan.png\"}}"));
                    }
                });
        // The Twitter client answers the search with one tweet, as the network would.
        service.twitter = (Twitter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Twitter.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        assertEquals("search", method.getName());
                        assertEquals(100, ((Query) args[0]).getCount());
                        return result;
                    }
                });
        final Object[] found = new Object[1];
        service.loadItems(new ItemsListener() {
            @Override
            public void onItemsLoaded(String query, Vector<AccountInfo> items) {
                found[0] = items;
            }
        }, "#news");
        awaitMain(found);
        Vector<AccountInfo> items = (Vector<AccountInfo>) found[0];
        assertEquals(1, items.size());
        // The tweet maps onto AccountInfo as follows: the screen name to getName, the text to
        // getId2, the profile image URL to getToken and the user id 42 to getExpiry.
        assertEquals("fan", items.get(0).getName());
        assertEquals("Great goal! #news", items.get(0).getId2());
        assertEquals("http://127.0.0.1/fan.png", items.get(0).getToken());
        assertEquals(42L, items.get(0).getExpiry());
    }
}
