package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.player.PlayerFragment2;
import com.eldelin.fuugo.playability.PlayerType;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The other two players, reached when the playback mode routes openPlayer to them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class PlayerRoutesTest {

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

		assertEquals(PlayerActivity.class, player.getClass());
		assertTrue("the media player did not start", app.playing(player, 30));
		assertTrue(app.sources.toString(), app.sources.get(0).endsWith("/streams/m2.m3u8"));
	}

	@Test
	public void playbackMode1GivesAYouTubeItemToPlayerActivitysYouTubeFragmentWhichTellsItsFailedStart() throws Exception {
		app = new PlayerTestSupport();
		((MobileApplication) app.start.app).playbackMode = 1;
		// m2 as the parser marks an item of the YouTube provider
		ReflectionHelpers.setField(app.item("m2", new DataAddress[1]), "playState", PlayerType.YOUTUBE);
		Activity player = app.play("m2");
		app.start.run(500);

		assertEquals(PlayerActivity.class, player.getClass());
		assertTrue(((PlayerActivity) player).getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player") instanceof PlayerFragment2);
		assertEquals("Player error: SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
	}
}
