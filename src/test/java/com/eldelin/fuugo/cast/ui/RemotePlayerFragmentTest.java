/*
 * Boots the app as CastPlaybackTest does, but switches the app to playback mode 3 and connects a
 * cast device before any item is opened, so PlayerActivity3 starts with the device already there.
 * The test checks that the item is loaded and playing on the device, and that the fragment under
 * the local player tag is a RemotePlayerFragment showing its cover image and controls. After the
 * device is dropped, the same tag must hold a LocalPlayerFragment and the screen must report a
 * local source. stop() tears down the screen, the device and the app in that order.
 */
package com.eldelin.fuugo.cast.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.eldelin.fuugo.cast.ViewIds;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.BaseActivity;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerActivity3;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player of playback mode 3 (PlayerActivity3) while a cast device is connected. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class RemotePlayerFragmentTest {

	/**
	 * Stopped last in stop(); the test advances the app through its run() calls.
	 */
	AppStart start;
	VideoCastManager castManager;
	/**
	 * Kept so stop() can pause, stop and destroy the player screen.
	 */
	ActivityController<PlayerActivity3> shown;

	@After
	public void stop() {
		if (shown != null) shown.pause().stop().destroy();
		if (castManager != null) castManager.onDeviceSelected(null);
		if (start != null) start.stop();
	}

	Fragment player(PlayerActivity3 screen) {
		// The remote and the local player fragment are both found under this one tag, so its
		// current holder shows which player is on screen.
		return screen.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
	}

	@Test
	public void theItemPlaysOnTheDeviceBehindTheRemotePlayerAndReturnsToTheLocalPlayerWhenTheDeviceIsLost() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		BaseActivity page = (BaseActivity) start.show(start.nextStarted(60));
		// the splash's fanfare has played; from now on the stand-in plays any source for a minute
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		MobileApplication app = (MobileApplication) start.app;
		// Set after boot but before the item is opened; the screen built below is PlayerActivity3,
		// which matches this mode.
		app.playbackMode = 3;
		castManager = MobileApplication.getOrInitCastManager(page);
		CastDevice device = new CastDevice("Living room");
		// The device is selected directly, with no chooser dialog, before the player screen
		// exists.
		castManager.onDeviceSelected(device);
		// Runs the connection callbacks, so the manager is connected when the player starts.
		shadowOf(Looper.getMainLooper()).idle();

		DataAddress pageAddress = page.getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		com.eldelin.fuugo.base.Section featured = app.homeScreen.getPage(pageAddress.page).sections.firstElement();
		// Stays null if no child of the featured section has unique id "m2"; if several do, the
		// loop keeps the last.
		Content item = null;
		for (Content candidate : featured.getChildren()) {
			if ("m2".equals(candidate.getMetadata(MetadataField.UNIQUE_ID))) item = candidate;
		}
		page.openPlayer(PlayerConfigs.buildPlayerConfig(item), DataAddress.ofContent(pageAddress.page, featured.getId(), item.getId()));
		// Replays the intent the page recorded, so PlayerActivity3 gets the page's extras.
		shown = Robolectric.buildActivity(PlayerActivity3.class, shadowOf(page).getNextStartedActivityForResult().intent);
		PlayerActivity3 screen = shown.setup().get();
		// Polls up to 300 rounds of start.run(100) until the device has received a load.
		for (int i = 0; i < 300 && device.getMedia() == null; i++) start.run(100);

		MediaInfo media = device.getMedia();
		assertNotNull("nothing reached the cast device", media);
		assertTrue(media.getContentId(), media.getContentId().endsWith("/streams/m2.m3u8"));
		assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getPlayerState());
		Fragment remote = player(screen);
		// The fragment's string form is the failure message, so a wrong fragment type is named in
		// the report.
		assertTrue(String.valueOf(remote), remote instanceof RemotePlayerFragment);
		assertEquals(View.VISIBLE, remote.getView().findViewById(ViewIds.cover_image).getVisibility());
		assertEquals(View.VISIBLE, remote.getView().findViewById(ViewIds.player_control).getVisibility());

		castManager.onDeviceSelected(null);
		// The app is run with start.run(2000) before checking, rather than a single main-looper
		// idle.
		start.run(2000);
		assertEquals(PlaybackSource.LOCAL, screen.getSource());
		assertTrue(String.valueOf(player(screen)), player(screen) instanceof com.eldelin.fuugo.coremobile.ui.LocalPlayerFragment);
	}
}
