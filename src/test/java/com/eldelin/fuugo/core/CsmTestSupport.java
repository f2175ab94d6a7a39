/*
 * Provides shared setup for the CSM tests. startServer() starts a CsmServer over the data in
 * stubs/data. usePaywall() wires one Account into the app as its paywall, custom stream key and
 * user authenticator, and signIn() drives NativeLoginActivity to a successful result. usePaywall()
 * must run before signIn(), because signIn() reads the login key from the app.csmConfig it sets.
 * signIn() waits twice through StandIn.await: first for the login button to become enabled, then
 * for the activity to finish.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.PaywallType;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import stub.csm.CsmServer;

/**
 * Sets the app up with a CSM paywall at the CSM stand-in and signs a user in through the native
 * login screen.
 */
final class CsmTestSupport {

    static CsmServer startServer() throws Exception {
        // The data directory is a relative path, so it resolves against the working directory of
        // the test run.
        return CsmServer.start(0, new File("stubs/data"));
    }

    /**
     * What loadConfig builds for cfg_authentication = paywall, with the stand-in's address.
     */
    static Account usePaywall(CoreApplication app, CsmServer server) {
        AuthConfig config = new AuthConfig();
        config.paywallType = PaywallType.PAYWALL;
        // The login key is built from the app and the server's base URL, which points sign-in at
        // this server.
        config.loginKey = LoginKey.obtain(app, server.baseUrl());
        Account account = new Account(app);
        // The same Account object becomes the paywall, the custom stream key and the user
        // authenticator, so a sign-in through it is seen by all three.
        config.paywall = account;
        app.csmConfig = config;
        app.customStreamKey = account;
        app.userAuthenticator = account;
        return account;
    }

    /**
     * Types the user's name and password into NativeLoginActivity and waits until it finishes.
     */
    static void signIn(CoreApplication app, String username, String password) throws Exception {
        Intent intent = new Intent(app, NativeLoginActivity.class)
                .putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.csmConfig.loginKey);
        // setup() takes the login screen through its lifecycle up to resumed and visible.
        final NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class, intent).setup().get();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fields are filled and the button clicked only after the button has become
                // enabled.
                return activity.loginButton.isEnabled();
            }
        });
        ((EditText) activity.findViewById(AppViewIds.native_login_username)).setText(username);
        ((EditText) activity.findViewById(AppViewIds.native_login_password)).setText(password);
        activity.loginButton.performClick();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A successful login finishes the activity; a failed one would leave this wait
                // polling.
                return activity.isFinishing();
            }
        });
        // The activity must have set RESULT_OK, so a screen that finished for another reason fails
        // here.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
