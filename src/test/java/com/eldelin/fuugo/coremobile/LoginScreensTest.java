/*
 * Drives the CSM login, registration and login chooser screens under Robolectric against a local
 * CSM server that is started before each test and stopped after it. usePaywall installs an
 * AuthConfig addressed to that server as app.csmConfig. The login and registration tests then
 * follow the same steps. They build the activity and wait for its web view to load the CSM page.
 * They read the session id from that URL and post the form straight to the server as a browser
 * would. Finally they hand the success URL to the web view's client and wait for the activity to
 * finish. The chooser test clicks the Facebook button and feeds a cancelled result back.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldelin.fuugo.b.facebook.FacebookLoginFragment;
import com.eldelin.fuugo.b.facebook.Ids;
import com.eldelin.fuugo.core.CoreApplication;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.PaywallType;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.csm.CsmServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Replaced for every test by startServer; its baseUrl is the address the config and the form
     * posts use.
     */
    private CsmServer server;

    @Before
    public void startServer() throws Exception {
        // The tests never assume a port: every address they use comes from server.baseUrl().
        server = CsmServer.start(0, new File("stubs/data"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Checks the condition up to 400 times, with 25 ms of sleep between checks (about 10 s in
     * all). Tasks posted to the main looper run only when the test idles it, so each round idles
     * the looper first.
     */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // One last check after the loop decides the outcome, so the test fails with "timed out"
        // only if the condition still does not hold.
        assertTrue("timed out", condition.call());
    }

    /**
     * This app's configuration (Adobe Pass) holds no CSM account; the CSM screens run on the one that
     * CoreApplication.loadConfig builds for cfg_authentication = paywall, here at the stand-in's address.
     */
    static Account usePaywall(CoreApplication app, CsmServer server) {
        // Must run before a login or registration activity is built, because their intents carry
        // app.csmConfig.loginKey and it must address the local server.
        AuthConfig config = new AuthConfig();
        config.paywallType = PaywallType.PAYWALL;
        config.loginKey = LoginKey.obtain(app, server.baseUrl());
        config.paywall = new Account(app);
        app.csmConfig = config;
        return (Account) config.paywall;
    }

    /** What the user's browser does on the CSM's page: posts the form, answers the reply. */
    static String post(String url, String... params) throws Exception {
        // params alternate name and value, so they must come in pairs. Only the values are
        // URL-encoded, so ("username","viewer","password","viewer-pass") becomes
        // username=viewer&password=viewer-pass.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // Reading the reply completes the request. The \A delimiter makes next() return the whole
        // body as one token.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The session id of the CSM page that the screen's web view has loaded. */
    static String awaitPage(final WebView webView) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the web view has been asked to load any URL at all.
                return shadowOf(webView).getLastLoadedUrl() != null;
            }
        });
        // Returns null if the loaded URL has no session_id parameter.
        return Uri.parse(shadowOf(webView).getLastLoadedUrl()).getQueryParameter("session_id");
    }

    /**
     * Polls isFinishing, which turns true once the activity calls finish; its result code and
     * intent are set by then.
     */
    static void awaitFinish(final Activity activity) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Logs the user in on LoginActivity's CSM page, as the user does; answers the screen's result.
     */
    static ShadowActivity logIn(CoreApplication app, CsmServer server, String username, String password) throws Exception {
        // usePaywall must have run first, since the extra is read from app.csmConfig.
        Intent intent = new Intent(app, LoginActivity.class)
                .putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.csmConfig.loginKey);
        // setup() takes the activity through create, start and resume, and the page load begins
        // there.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        String session = awaitPage(activity.webView);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(app.csmConfig.loginKey.sessionUrl));
        // The web view never sees this request; the session id is what ties the posted credentials
        // to the screen's page.
        post(server.baseUrl() + "/csm/login", "username", username, "password", password, "session_id", session);
        // The CSM's page goes on to its success page.
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, app.csmConfig.loginKey.successUrl);
        awaitFinish(activity);
        return shadowOf(activity);
    }

    @Test
    public void knownUserLogsInAndTheAccountIsUnpaid() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        Account account = usePaywall(app, server);

        ShadowActivity result = logIn(app, server, "viewer", "viewer-pass");

        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // getBooleanExtra falls back to false, so this fails if the result intent lacks "LoginOK".
        assertTrue(result.getResultIntent().getBooleanExtra("LoginOK", false));
        assertTrue(account.isLoaded());
        assertEquals("viewer", account.getUsername());
        // No active SKUs: the account is loaded but unpaid.
        assertTrue(account.getActiveSkus().isEmpty());
    }

    @Test
    public void registeringCreatesTheUserOnTheCsm() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        Account account = usePaywall(app, server);
        Intent intent = new Intent(app, RegistrationActivity.class)
                .putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.csmConfig.loginKey);
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, intent).setup().get();
        String session = awaitPage(activity.webView);
        // Registration starts from the login key's clientUrl, where login starts from sessionUrl.
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(app.csmConfig.loginKey.clientUrl));

        post(server.baseUrl() + "/csm/signup", "username", "newbie", "password", "newbie-pass", "session_id", session);
        shadowOf(activity.webView).getWebViewClient().onPageFinished(activity.webView, app.csmConfig.loginKey.successUrl);
        awaitFinish(activity);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server itself must now hold the new user, and the app-side account must carry its
        // name.
        assertTrue(server.hasUser("newbie"));
        assertEquals("newbie", account.getUsername());
    }

    @Test
    public void chooserListsFacebookAndACancelledLoginComesBackToIt() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // No Play services on this device: the Facebook SDK's advertising-id lookup finds no service.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        final LoginChooserActivity chooser = Robolectric.buildActivity(LoginChooserActivity.class).setup().get();
        // Idling lets the dialog fragment and its child fragment attach before they are inspected.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, chooser.dialogFragment.getChildFragmentManager().getFragments().size());
        assertTrue(chooser.dialogFragment.getChildFragmentManager().getFragments().get(0) instanceof FacebookLoginFragment);
        TextView button = (TextView) chooser.dialogFragment.getView().findViewById(Ids.login_button);
        assertEquals("Log in with Facebook", button.getText().toString());

        button.performClick();
        // Robolectric records the started activity instead of launching it, so the Facebook screen
        // never runs.
        ShadowActivity.IntentForResult facebook = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        // Delivers RESULT_CANCELED with no data to the chooser, as if the user backed out of the
        // Facebook screen.
        shadowOf(chooser).receiveResult(facebook.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // In response, the chooser finishes and passes RESULT_CANCELED on to its caller.
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }
}
