/*
 * Checks that MobileApplication.playbackMode sends the page's openPlayer to other screens: mode 3
 * goes to PlayerActivity3 and mode 1 to PlayerActivity. It uses PlayerTestSupport as
 * PlayerActivity2Test does. Each test sets the mode on the started app before play. It then checks
 * the screen's class, the source given to the media player and, for a YouTube item, the ids the
 * YouTube player gets.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.eldelin.fuugo.coremobile.ui.player.PlayerFragment2;
import com.google.android.youtube.player.StandInPlayer;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The other two players, reached when the playback mode routes openPlayer to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class PlayerRoutesTest {

	/**
	 * Built by each test; stays null if construction failed, which the After method checks.
	 */
	PlayerTestSupport app;

	@After
	public void stop() throws Exception {
		if (app != null) app.stop();
	}

	@Test
	public void playbackMode3PlaysTheItemInPlayerActivity3sLocalPlayerUnderItsCurtainPager() throws Exception {
		app = new PlayerTestSupport();
		((MobileApplication) app.start.app).playbackMode = 3;
		Activity player = app.play("m1");

		assertEquals(PlayerActivity3.class, player.getClass());
		assertTrue("the media player did not start", app.playing(player, 30));
		// PlayerActivity3 resolves only prirono links through the streaming client
		assertTrue(app.sources.toString(), app.sources.get(0).endsWith("/streams/m1.m3u8"));
		// the info curtain of the playing item
		assertEquals(1, ((ViewPager) player.findViewById(IdRes.pager)).getAdapter().getCount());
	}

	@Test
	public void playbackMode1PlaysTheItemInPlayerActivitysNativeFragment() throws Exception {
		app = new PlayerTestSupport();
		((MobileApplication) app.start.app).playbackMode = 1;
		Activity player = app.play("m2");

		// Mode 1 opens the native fragment of PlayerActivity itself.
		assertEquals(PlayerActivity.class, player.getClass());
		assertTrue("the media player did not start", app.playing(player, 30));
		assertTrue(app.sources.toString(), app.sources.get(0).endsWith("/streams/m2.m3u8"));
	}

	@Test
	public void playbackMode1PlaysAYouTubeItemInPlayerActivitysYouTubeFragmentFromItsSavedProgress() throws Exception {
		app = new PlayerTestSupport();
		((MobileApplication) app.start.app).playbackMode = 1;
		// the player's own preferences hold where harbour-walk was left
		app.start.app.getSharedPreferences(PlayerActivity.class.getName(), 0).edit()
				.putInt("com.eldelin.fuugo.core.preference.key.video.progress/harbour-walk", 5000).commit();
		// Taken before opening, so the start position can be bounded by 5000 plus the uptime that
		// has passed.
		long opened = SystemClock.uptimeMillis();
		Activity player = app.play("y1");
		app.start.run(500);

		assertEquals(PlayerActivity.class, player.getClass());
		PlayerFragment2 fragment = (PlayerFragment2) ((PlayerActivity) player).getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		// The fragment's private playerControl field holds the YouTube player.
		StandInPlayer youTube = ReflectionHelpers.getField(fragment, "playerControl");
		// PlayerActivity's content resolver hands on the addressed item alone
		assertEquals(Arrays.asList("harbour-walk"), youTube.getVideoIds());
		assertEquals(0, youTube.getIndex());
		app.start.run(1000);
		assertTrue(youTube.d() + " ms", youTube.d() > 5000 && youTube.d() <= 5000 + SystemClock.uptimeMillis() - opened);
	}
}
