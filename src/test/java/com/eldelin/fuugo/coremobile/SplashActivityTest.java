/*
 * Starts the app through AppStart, as the launcher or a browser would, and checks where the splash
 * screen leads. It leads to HomeActivity on the first home page with the page's analytics hit
 * sent, or to a load-failure toast when AppStart is built with false. For a prirono deeplink it
 * leads to HomeActivity with PlayerActivity2 on top. The deeplink test then runs the player, gives
 * its video view a surface and waits until the media player gets a source from the streaming
 * client. start and shown are torn down after each test.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class SplashActivityTest {

	AppStart start;
	ActivityController<PlayerActivity2> shown;

	@After
	public void stop() {
		// Either field may be null, because a test failed early or, for shown, never built a
		// player; pause, stop and destroy follow the activity lifecycle order.
		if (shown != null) shown.pause().stop().destroy();
		if (start != null) start.stop();
	}

	@Test
	public void theSplashRunsTheStartChainAndOpensTheFirstPage() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		assertTrue(start.screen instanceof SplashActivity);

		// Waits for the activity the splash starts next and returns its intent, or null if none
		// came.
		Intent next = start.nextStarted(60);
		assertNotNull("no page opened", next);
		MobileApplication app = (MobileApplication) start.app;
		assertTrue(app.videoFrontEnds.firstElement().isStarted());
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		DataAddress address = next.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		// The page opened is the first entry of the active home screen content.
		assertEquals(app.getActiveHomeScreenContent().firstElement().getPageId(), address.page.intValue());
		assertTrue(start.screen.isFinishing());
		// opening the page sends its analytics hit (the Tracker stand-in logs it)
		String hit = ShadowLog.getLogsForTag("Tracker").get(0).msg;
		assertTrue(hit, hit.contains("action=" + app.getString(StringIds.app_tracker_action_select))
				&& hit.contains("label=" + app.getActiveHomeScreenContent().firstElement().description));

		start.show(next);
		start.run(2000);
		assertTrue(start.texts().toString(), start.texts().containsAll(Arrays.asList("Featured", "Series", "Continue watching")));
	}

	@Test
	public void withTheContentServerDownTheSplashTellsTheLoadFailed() throws Exception {
		start = new AppStart(false);
		start.show(start.launcherIntent(null));

		start.nextStarted(60);
		// With the content server not running, the splash reports the failure as a toast with the
		// failed_to_load_data text.
		assertEquals(start.app.getString(StringIds.failed_to_load_data), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeeplinkFromAnotherAppOpensThePlayerThatPlaysItsStream() throws Exception {
		start = new AppStart(true);
		// The link names the loopback address and port 18601, the port on which EpgTestSupport
		// also starts its content server.
		String link = "prirono://127.0.0.1:18601/streams/m1.m3u8";
		// as a browser sends it: the system picks the activity by the manifest's filters
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		// Resolution goes through the manifest filters, so this checks that SplashActivity is the
		// activity that takes a browsable VIEW of this scheme.
		ResolveInfo resolved = start.app.getPackageManager().resolveActivity(view, 0);
		assertEquals(SplashActivity.class.getName(), resolved.activityInfo.name);
		// Setting the resolved class name makes the intent an explicit start of that activity.
		start.show(view.setClassName(start.app, resolved.activityInfo.name));

		// the page screen, then the player on top of it (Robolectric hands back the last one first)
		Intent player = start.nextStarted(60);
		assertEquals(PlayerActivity2.class.getName(), player.getComponent().getClassName());
		assertEquals(HomeActivity.class.getName(), start.nextStarted(1).getComponent().getClassName());
		assertTrue(player.getBooleanExtra("com.eldelin.fuugo.core.extras.id.is.deeplink", false));
		PlayerConfig config = player.getParcelableExtra("com.eldelin.fuugo.core.extras.id.player.config");
		assertEquals("com.eldelin.fuugo.core.player.context.octo.hls.vod", config.context);
		DataAddress address = player.getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		// The data address names page, section and content, and the item it points to must carry
		// the link itself as its URL_HLS_PRIRONO metadata.
		Content item = ((MobileApplication) start.app).homeScreen.getPage(address.page).findSection(address.section).getAt(address.content);
		assertEquals(link, item.getMetadata(MetadataField.URL_HLS_PRIRONO));

		// the player hands the streaming client's url for the link to its media player
		List<String> sources = new Vector<String>();
		// Each source the player sets is recorded and given a 60000 ms duration with no
		// preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The cast to Object selects String.valueOf(Object), so a null field gives "null"
			// rather than a call with a null char array.
			sources.add(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
		shown = Robolectric.buildActivity(PlayerActivity2.class, player).setup();
		View video = shown.get().findViewById(IdRes.video_frame_videoview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		// Up to 300 rounds of 100, stopping at the first recorded source.
		for (int i = 0; i < 300 && sources.isEmpty(); i++) start.run(100);
		// The source must be an http address on the loopback host, on any port, of the form
		// /play/<number>/index.m3u8.
		assertTrue(sources.toString(), !sources.isEmpty() && sources.get(0).matches("http://127\\.0\\.0\\.1:\\d+/play/\\d+/index\\.m3u8"));
	}
}
