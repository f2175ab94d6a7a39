package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class SplashActivityTest {

	AppStart start;

	@After
	public void stop() {
		if (start != null) start.stop();
	}

	@Test
	public void theSplashRunsTheStartChainAndOpensTheFirstPage() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		assertTrue(start.screen instanceof SplashActivity);

		Intent next = start.nextStarted(60);
		assertNotNull("no page opened", next);
		MobileApplication app = (MobileApplication) start.app;
		assertTrue(app.videoFrontEnds.firstElement().isStarted());
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		DataAddress address = next.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		assertEquals(app.getActiveHomeScreenContent().firstElement().getPageId(), address.page.intValue());
		assertTrue(start.screen.isFinishing());

		start.show(next);
		start.run(2000);
		assertTrue(start.texts().toString(), start.texts().containsAll(Arrays.asList("Featured", "Series", "Continue watching")));
	}

	@Test
	public void withTheContentServerDownTheSplashTellsTheLoadFailed() throws Exception {
		start = new AppStart(false);
		start.show(start.launcherIntent(null));

		start.nextStarted(60);
		assertEquals(start.app.getString(StringIds.failed_to_load_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeeplinkOpensThePlayerForItsItem() throws Exception {
		start = new AppStart(true);
		String link = "prirono://127.0.0.1:18601/streams/m1.m3u8";
		start.show(start.launcherIntent(link));

		// the page screen, then the player on top of it (Robolectric hands back the last one first)
		Intent player = start.nextStarted(60);
		assertEquals(PlayerActivity2.class.getName(), player.getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), start.nextStarted(1).getComponent().getClassName());
		assertTrue(player.getBooleanExtra("com.eldelin.fuugo.core.extras.id.is.deeplink", false));
		PlayerConfig config = player.getParcelableExtra("com.eldelin.fuugo.core.extras.id.player.config");
		assertEquals("com.eldelin.fuugo.core.player.context.octo.hls.vod", config.context);
		DataAddress address = player.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		Content item = ((MobileApplication) start.app).homeScreen.getPage(address.page).findSection(address.section).getAt(address.content);
		assertEquals(link, item.getMetadata(MetadataField.URL_HLS_PRIRONO));
	}
}
