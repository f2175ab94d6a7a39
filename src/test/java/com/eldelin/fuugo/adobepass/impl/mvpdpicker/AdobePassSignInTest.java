/*
 * Drives the whole app's provider sign-in under Robolectric: AppStart boots the app with its
 * server (AdobePassServer), and setUp keeps the first page the launcher opens. The helpers chain
 * into one sign-in. openPicker runs the authentication check and accepts the login dialog,
 * pickFirst clicks the first provider, and signIn posts the credentials to the server and hands
 * the redirect back to the login screen's WebViewClient. Every wait goes through StandIn.await,
 * which idles the main looper until a condition holds or 10 seconds pass. The tests then check
 * broadcasts, controller state and authorization results.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.Preference;
import android.widget.ListView;

import com.eldelin.fuugo.adobepass.impl.ViewIds;
import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.Authorizable;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.coremobile.BaseActivity;
import com.eldelin.fuugo.coremobile.SettingsActivity;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import stub.adobepass.AdobePassServer;

/**
 * Adobe Pass sign-in against the AccessEnabler stand-in and its server, in the app started up to its
 * first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class AdobePassSignInTest {

    /**
     * Prefix of the action and extra names in the broadcasts, joined to suffixes such as
     * "event.startup.completed".
     */
    static final String API = "com.eldelin.fuugo.adobepass.api.";

    private AppStart start;
    private AdobePassServer server;
    private CoreApplication app;
    private BaseActivity page;

    @Before
    public void setUp() throws Exception {
        start = new AppStart(true);
        // The server is read by reflection from AppStart's adobePass field, so tests can reach its
        // base URL and grant authorizations.
        server = ReflectionHelpers.getField(start, "adobePass");
        app = (CoreApplication) start.app;
        start.show(start.launcherIntent(null));
        // The page is the screen started after the launcher's; the helpers below drain its earlier
        // starts before waiting for new ones.
        page = (BaseActivity) start.show(start.nextStarted(60));
    }

    @After
    public void tearDown() {
        start.stop();
    }

    /** The first broadcast with the action from the index-th one on, once it has gone out. */
    private Intent awaitBroadcast(final String action, final int from) throws Exception {
        // One-element array because the anonymous Callable can only write through a final
        // reference.
        final Intent[] found = new Intent[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Intent> sent = shadowOf(app).getBroadcastIntents();
                // Scanning starts at from, so broadcasts sent before the step under test are
                // ignored, and stops at the first match; with from = 5 and matches at 5 and 7,
                // index 5 is returned.
                for (int i = from; i < sent.size() && found[0] == null; i++) {
                    if (sent.get(i).getAction().equals(action)) {
                        found[0] = sent.get(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    private int broadcastCount() {
        return shadowOf(app).getBroadcastIntents().size();
    }

    /**
     * What a protected item asks for: the authentication check finds no sign-in, the page offers to
     * log in, the user accepts, and the page opens the picker the app is handed.
     */
    private MvpdPickerActivity openPicker() throws Exception {
        // Drains queued start-for-result intents so the await below can only see a screen started
        // after the check; otherwise it could return an older start.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the screens started before (the page itself)
        }
        app.adobePassController.checkAuthentication();
        final DialogCallback[] login = new DialogCallback[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Object dialog = page.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
                // The dialog is found by its tag and its accept handler read from its callback
                // field; both stay null until the dialog has been added.
                login[0] = dialog == null ? null : ReflectionHelpers.<DialogCallback>getField(dialog, "callback");
                return login[0] != null;
            }
        });
        // Accepting the dialog is what makes the page start the picker.
        login[0].onAccept();
        final ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                picker[0] = shadowOf(page).getNextStartedActivityForResult();
                return picker[0] != null;
            }
        });
        assertEquals(280, picker[0].requestCode);
        // Robolectric records started intents without creating the screen, so the picker is built
        // and set up from the recorded intent; pickFirst does the same for the login screen.
        return Robolectric.buildActivity(MvpdPickerActivity.class, picker[0].intent).setup().get();
    }

    /** Picks the list's first provider and returns the login screen it opens. */
    private MvpdLoginActivity pickFirst(final MvpdPickerActivity picker) throws Exception {
        while (shadowOf(picker).getNextStartedActivityForResult() != null) {
            // the screens started before (the picker itself)
        }
        ListView list = (ListView) picker.findViewById(ViewIds.mvpd_list);
        // Clicks position 0 with id 0 and no view, as a tap on the first row would.
        list.performItemClick(null, 0, 0);
        final ShadowActivity.IntentForResult[] login = new ShadowActivity.IntentForResult[1];
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                login[0] = shadowOf(picker).getNextStartedActivityForResult();
                return login[0] != null;
            }
        });
        assertEquals(MvpdLoginActivity.class.getName(), login[0].intent.getComponent().getClassName());
        assertEquals(290, login[0].requestCode);
        return Robolectric.buildActivity(MvpdLoginActivity.class, login[0].intent).setup().get();
    }

    /** What the browser does with the login page: sends the form, returns where it is redirected. */
    private String submitLogin(String pageUrl, String username, String password) throws Exception {
        Uri page = Uri.parse(pageUrl);
        // The form carries the credentials, then every query parameter of the login page URL, with
        // values URI-encoded and names as they are; for a page ending in ?a=1&b=x y the body ends
        // with &a=1&b=x%20y.
        StringBuilder form = new StringBuilder("username=" + Uri.encode(username) + "&password=" + Uri.encode(password));
        for (String name : page.getQueryParameterNames()) {
            form.append('&').append(name).append('=').append(Uri.encode(page.getQueryParameter(name)));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "/adobepass/sp/authenticate/login").openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here instead
        // of the page it points to.
        post.setInstanceFollowRedirects(false);
        // With output enabled, opening the output stream turns the request into a POST.
        post.setDoOutput(true);
        OutputStream out = post.getOutputStream();
        out.write(form.toString().getBytes("UTF-8"));
        out.close();
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    private static String read(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body throws NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** Signs Cable North's user in on the login screen the picker opened. */
    private void signIn(final MvpdLoginActivity login) throws Exception {
        // The last URL the login web view loaded is the provider's login page, carrying the
        // parameters the form must echo.
        String pageUrl = shadowOf(login.webView).getLastLoadedUrl();
        String redirect = submitLogin(pageUrl, "north-viewer", "north-pass");
        // Passing the redirect to shouldOverrideUrlLoading plays the browser following it, which
        // is how the login screen learns the outcome and finishes.
        shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, redirect);
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    private void signIn() throws Exception {
        signIn(pickFirst(openPicker()));
    }

    private AuthorizationState[] authorize(String resourceId) throws Exception {
        final AuthorizationState[] result = new AuthorizationState[1];
        // Only the status is recorded; if the authorizer answers through notifyError or
        // notifyToken alone, result stays null and the await fails at its 10-second limit.
        app.authorizer.authorize(new Authorizable(resourceId, "auth-1"), new AuthListener() {
            @Override
            public void notifyStatus(AuthorizationState status) {
                result[0] = status;
            }

            @Override
            public void notifyToken(String token) {
            }

            @Override
            public void notifyError(String errorCode, String errorMsg) {
            }
        });
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result[0] != null;
            }
        });
        // Returns the holder array; callers read index 0.
        return result;
    }

    @Test
    public void atStartTheRequestorIsSetUpAndTheStartGoesOn() throws Exception {
        awaitBroadcast(API + "event.startup.completed", 0);

        // No broadcast sent during the whole startup may carry an error action.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(sent.getAction(), sent.getAction().startsWith(API + "error."));
        }
        // The controller's authorizer must be the very object the app uses, checked by identity.
        assertSame(app.adobePassController.getAuthorizer(), app.authorizer);
        assertFalse(app.adobePassController.isAuthenticated());
    }

    @Test
    public void askingToLogInListsTheAllowedProviders() throws Exception {
        ListView list = (ListView) openPicker().findViewById(ViewIds.mvpd_list);

        // Sat West is on the white list and the black list, Metro TV on neither.
        assertEquals(2, list.getCount());
        // The list keeps the provider order, and its first entry is the one signIn uses.
        assertEquals("Cable North", ((MvpdItem) list.getItemAtPosition(0)).mvpd.getDisplayName());
        assertEquals("Fiber East", ((MvpdItem) list.getItemAtPosition(1)).mvpd.getDisplayName());
    }

    @Test
    public void pickingAProviderOpensItsLoginPageAndTheRedirectAuthenticates() throws Exception {
        MvpdPickerActivity picker = openPicker();
        // a sender without the app's permissions, as another app is, opens no page with the login actions
        PackageInfo self = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // The app's requested permissions are emptied so the broadcasts below come from a sender
        // holding none; they are restored right after delivery.
        String[] held = self.requestedPermissions;
        self.requestedPermissions = new String[0];
        for (String action : new String[] {"action.mvpd.login", "action.navigate.to"}) {
            // Both actions carry a foreign URL in the extra the app reads for login pages.
            app.sendBroadcast(new Intent(API + action).putExtra(API + "extras.id.mvpd.login.url", "http://elsewhere.invalid/"));
        }
        // Idling the main looper delivers the broadcasts to the receivers while the permissions
        // are still empty.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        self.requestedPermissions = held;
        for (Activity screen : new Activity[] {picker, page}) {
            // Every start queued by the picker or the page is drained, and none may point at the
            // foreign URL; this also leaves the picker's queue empty for pickFirst.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
                assertFalse(started.intent.toUri(0), started.intent.toUri(0).contains("elsewhere"));
            }
        }
        MvpdLoginActivity login = pickFirst(picker);
        String pageUrl = shadowOf(login.webView).getLastLoadedUrl();
        // The login page is served by the server under its saml path, and read fetches its HTML to
        // check which provider it belongs to.
        assertTrue(pageUrl, pageUrl.startsWith(server.baseUrl() + "/adobepass/sp/authenticate/saml?"));
        assertTrue(read(pageUrl).contains("<h1>Cable North</h1>"));
        assertFalse(app.adobePassController.isAuthenticated());

        signIn(login);

        assertTrue(app.adobePassController.isAuthenticated());
        assertEquals("Cable North", app.adobePassController.getSelectedMvpd());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // Feeding the login's result back into the picker must close the picker as well.
        shadowOf(picker).receiveResult(login.getIntent(), Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aProtectedItemIsRefusedUntilTheProviderAuthorizesIt() throws Exception {
        signIn();

        // Signed in but not yet granted, the resource is refused.
        assertEquals(AuthorizationState.SUBSCRIPTION_REQUIRED, authorize("m3")[0]);

        // A grant covers one resource for one user at one provider: m3 becomes subscribed while m1
        // stays refused.
        server.grantAuthorization("cablenorth", "north-viewer", "m3");
        assertEquals(AuthorizationState.SUBSCRIBED, authorize("m3")[0]);
        assertEquals(AuthorizationState.SUBSCRIPTION_REQUIRED, authorize("m1")[0]);
    }

    @Test
    public void logoutFromSettingsClearsTheAuthentication() throws Exception {
        signIn();
        // Broadcasts sent so far, so the awaits below only match ones caused by the logout.
        int from = broadcastCount();
        page.showLoading();
        // The settings screen is built from the next intent the page started after showLoading.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        Preference logout = settings.findPreference("logout");
        assertEquals("Log out", logout.getTitle().toString());
        assertEquals("Logged in as Cable North", logout.getSummary().toString());
        assertTrue(logout.isEnabled());

        ListView list = settings.getListView();
        int at = 0;
        // Finds the logout preference's row by identity in the list adapter, since preferences are
        // clicked through their row position.
        while (list.getAdapter().getItem(at) != logout) {
            at++;
        }
        list.performItemClick(null, at, at);

        assertFalse(logout.isEnabled());
        assertFalse(app.adobePassController.isAuthenticated());
        // The logout goes out as a navigate.to broadcast whose login-URL extra holds the server's
        // logout URL.
        String logoutUrl = awaitBroadcast(API + "action.navigate.to", from).getStringExtra(API + "extras.id.mvpd.login.url");
        assertTrue(logoutUrl, logoutUrl.contains("/logout?"));
        // A fresh check after logout must report that authentication is required.
        app.adobePassController.checkAuthentication();
        awaitBroadcast(API + "event.authn.required", from);
        assertFalse(app.adobePassController.isAuthenticated());
    }
}
