/*
 * Runs the whole app through AppStart to check two flows of the base activity: the network dialog
 * shown while offline, and the dialog asking a user who is not signed in to log in with a TV
 * provider. Each test creates an AppStart, which the @After hook stops. dialog() finds the dialog
 * fragment under the simple-dialog tag on the screen AppStart currently shows, and texts()
 * flattens that dialog's view into its strings through AppStart.collect. The tests advance the app
 * with start.run inside bounded polling loops, so a flow that never finishes ends in a failed
 * assertion instead of hanging.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import com.eldelin.fuugo.adobepass.impl.mvpdpicker.MvpdPickerActivity;
import com.eldelin.fuugo.auth.api.AuthListener;
import com.eldelin.fuugo.auth.api.AuthorizationState;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.core.ViewIds;
import com.eldelin.fuugo.model.Content;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class BaseActivityTest {

	/**
	 * The tag under which the app adds its simple dialogs; both tests look up their dialog by it.
	 */
	static final String SIMPLE_DIALOG = "com.eldelin.fuugo.core.tag.simple.dialog";

	AppStart start;

	@After
	public void stop() {
		// start is still null if a test failed before creating its AppStart.
		if (start != null) start.stop();
	}

	DialogFragment dialog() {
		// Returns null while no dialog is shown, so callers that go on to read its texts need the
		// dialog to be present.
		return (DialogFragment) ((FragmentActivity) start.screen).getSupportFragmentManager().findFragmentByTag(SIMPLE_DIALOG);
	}

	List<String> texts(DialogFragment dialog) {
		List<String> texts = new ArrayList<String>();
		AppStart.collect(dialog.getView(), texts);
		return texts;
	}

	@Test
	public void offlineTheSplashShowsTheNetworkDialogAndStartsAgainWhenTheNetworkReturns() throws Exception {
		start = new AppStart(true);
		ConnectivityManager connectivity = (ConnectivityManager) start.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected info is kept so it can be restored and broadcast later.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		NetworkInfo offline = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
		// Both the manager's active network and the broadcast extra carry the disconnected info,
		// so the app sees offline whether it queries the manager or reads the broadcast.
		shadowOf(connectivity).setActiveNetworkInfo(offline);
		start.show(start.launcherIntent(null));
		start.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, offline));

		// shown after cfg_no_internet_connection_dialog_delay_in_ms; the start waits for the network
		assertNull(start.nextStarted(5));
		assertTrue(texts(dialog()).contains(start.app.getString(StringIds.network_error)));

		shadowOf(connectivity).setActiveNetworkInfo(online);
		// Broadcasting the restored connected info lets the waiting start run again.
		start.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, online));
		// the start runs again: front ends, Adobe Pass, home screen (the stream client's own reaction to
		// the lost network is not this test's)
		MobileApplication app = (MobileApplication) start.app;
		// Polls for up to 600 steps of 100 each until the app reports ready, so the readiness
		// assertion below fails only after that bound.
		for (int i = 0; i < 600 && !app.isReady(); i++) start.run(100);
		assertNull(dialog());
		assertTrue(app.isReady());
	}

	@Test
	public void anAdobePassUserWhoIsNotSignedInIsAskedToLogInAndLoggingInOffersTheTvProviders() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		BaseActivity home = (BaseActivity) start.show(start.nextStarted(60));
		Content locked = null;
		for (Page page : ((MobileApplication) start.app).getActiveHomeScreenContent()) {
			for (Section section : page.sections) {
				// Picks the first valid item across all pages and sections; locked stays null if
				// no item is valid.
				for (Content item : section.getChildren()) if (item.isValid() && locked == null) locked = item;
			}
		}
		final List<AuthorizationState> states = new ArrayList<AuthorizationState>();
		home.authorize(locked, new AuthListener() {
			@Override public void notifyStatus(AuthorizationState status) { states.add(status); }
			@Override public void notifyToken(String token) {}
			@Override public void notifyError(String code, String message) {}
		});
		// Advances in steps of 50, up to 200 of them, until the sign-in dialog appears.
		for (int i = 0; i < 200 && dialog() == null; i++) start.run(50);
		assertTrue(texts(dialog()).contains(start.app.getString(StringIds.authorization_required_title)));
		// No status reaches the listener while the sign-in dialog is pending.
		assertTrue(states.isEmpty());

		// OK on the dialog is expected to start the TV provider picker, which is checked by the
		// class name of the started intent.
		dialog().getView().findViewById(ViewIds.okButton).performClick();
		Intent picker = start.nextStarted(30);
		assertNotNull(picker);
		assertEquals(MvpdPickerActivity.class.getName(), picker.getComponent().getClassName());
	}
}
