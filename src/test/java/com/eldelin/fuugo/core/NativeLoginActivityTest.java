/*
 * Drives NativeLoginActivity against a CsmServer with a wrong password and checks that the error
 * view shows the server's invalid-login text while the activity stays open. The steps match
 * CsmTestSupport.signIn up to the click, but the test waits for the error view instead of for the
 * screen to finish. It has no @Config, so it runs with the app's own Application class, which the
 * cast requires to be a CoreApplication.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.eldelin.fuugo.base.HomeScreenLoaderTest.StandIn;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.csm.CsmServer;

@RunWith(RobolectricTestRunner.class)
public class NativeLoginActivityTest {

    private CsmServer server;

    @Before
    public void startServer() throws Exception {
        // Started fresh before each test and stopped after it.
        server = CsmTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Points the app's login key at this server; the intent below carries that key to the
        // login screen.
        CsmTestSupport.usePaywall(app, server);
        Intent intent = new Intent(app, NativeLoginActivity.class)
                .putExtra("com.eldelin.fuugo.core.extras.id.login.key", app.csmConfig.loginKey);
        final NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class, intent).setup().get();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The fields are filled only once the login button has become enabled.
                return activity.loginButton.isEnabled();
            }
        });
        ((EditText) activity.findViewById(AppViewIds.native_login_username)).setText("viewer");
        ((EditText) activity.findViewById(AppViewIds.native_login_password)).setText("wrong");
        activity.loginButton.performClick();
        StandIn.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the failed login makes the error view visible.
                return activity.errorView.getVisibility() == View.VISIBLE;
            }
        });

        // The error text is compared exactly, including its capitals and punctuation.
        assertEquals("ERROR. INVALID USER NAME OR PASSWORD", activity.errorView.getText().toString());
        // A rejected login must leave the screen open.
        assertFalse(activity.isFinishing());
    }
}
