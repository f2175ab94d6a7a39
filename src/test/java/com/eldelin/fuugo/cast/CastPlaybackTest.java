/*
 * Drives the app from its launcher to its first page through AppStart, opens a featured item in
 * PlayerActivity2 and checks where playback goes, depending on whether the VideoCastManager has a
 * connected device. page() boots the app and fetches the cast manager, play() finds the item by
 * unique id and opens it as the page would, and playsLocally polls the video view's MediaPlayer
 * until it has started. page() must run before play(), because play() reads the start and app it
 * sets up. The helpers fill the fields that the tests and stop() read. The first test connects a
 * device only after local playback has begun; the second picks one in the Cast dialog first, then
 * pauses, releases and drops it.
 */
package com.eldelin.fuugo.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.eldelin.fuugo.cast.ui.CastState;
import com.eldelin.fuugo.cast.ui.PlaybackSource;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.BaseActivity;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.PlayerActivity2;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.widgets.MiniController;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The app's player (playback mode 2) with and without a cast device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class CastPlaybackTest {

	/**
	 * Set by page(); play() and the tests advance the app through it with run(), and stop() stops
	 * it last.
	 */
	AppStart start;
	/**
	 * Fetched in page() once the first page exists; the tests connect and drop devices through it.
	 */
	VideoCastManager castManager;
	/**
	 * The item play() last picked by unique id, read by the second test's metadata checks; it is
	 * null in a fresh test instance until play() finds a match.
	 */
	Content item;
	/**
	 * Kept so stop() can take the player screen through pause, stop and destroy before the device
	 * is dropped.
	 */
	ActivityController<PlayerActivity2> shown;

	@After
	public void stop() {
		// the cast manager outlives the test's screens: they leave it as a closed screen does
		if (shown != null) shown.pause().stop().destroy();
		// Selecting null drops any connected device; the second test uses the same call to
		// simulate losing the device.
		if (castManager != null) castManager.onDeviceSelected(null);
		// Stopped last, after the player screen and the cast device are gone.
		if (start != null) start.stop();
	}

	/** Starts the app up to its first page. */
	BaseActivity page() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		// The first activity started after the launcher is shown and cast to BaseActivity, because
		// the tests call openPlayer and read the data address on it.
		BaseActivity page = (BaseActivity) start.show(start.nextStarted(60));
		// the splash's fanfare has played; from now on the stand-in plays any source for a minute
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Needs the page as its argument, so it can only be fetched after the app has reached that
		// page.
		castManager = MobileApplication.getOrInitCastManager(page);
		return page;
	}

	/** Opens the page's featured item with the given unique id in the player, as the page does. */
	PlayerActivity2 play(BaseActivity page, String uniqueId) throws Exception {
		MobileApplication app = (MobileApplication) start.app;
		// The page's data address; its page field selects the page in the app's home screen below.
		DataAddress pageAddress = page.getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		com.eldelin.fuugo.base.Section featured = app.homeScreen.getPage(pageAddress.page).sections.firstElement();
		for (Content candidate : featured.getChildren()) {
			// There is no break, so if several children carry the same unique id, the last one
			// wins.
			if (uniqueId.equals(candidate.getMetadata(MetadataField.UNIQUE_ID))) item = candidate;
		}
		// Opens the player for result, as the page does; Robolectric records the started intent
		// instead of launching it.
		page.openPlayer(PlayerConfigs.buildPlayerConfig(item), DataAddress.ofContent(pageAddress.page, featured.getId(), item.getId()));
		// The recorded intent is replayed into a real PlayerActivity2 controller, so the player
		// sees exactly the extras the page put in.
		shown = Robolectric.buildActivity(PlayerActivity2.class, shadowOf(page).getNextStartedActivityForResult().intent);
		// setup() takes the activity through create, start, post-create and resume and makes it
		// visible.
		PlayerActivity2 player = shown.setup().get();
		View view = player.findViewById(IdRes.video_frame_videoview);
		// with a cast device connected the item went there, and the local player with its view is gone
		if (view == null) return player;
		// Robolectric's SurfaceView never creates a surface on its own, so its fake holder is used
		// to send surfaceCreated to every registered callback, as a real surface would.
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(view)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		return player;
	}

	/**
	 * Returns true as soon as the view's MediaPlayer reports STARTED, and false after 300 rounds
	 * of start.run(100) without that.
	 */
	boolean playsLocally(PlayerActivity2 player) throws Exception {
		for (int i = 0; i < 300; i++) {
			// The view keeps its player in the private field "mediaPlayer", read here by
			// reflection; it stays null until the view has made one.
			MediaPlayer mp = ReflectionHelpers.getField(player.findViewById(IdRes.video_frame_videoview), "mediaPlayer");
			if (mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED) return true;
			start.run(100);
		}
		return false;
	}

	/** Taps the screen's Cast action item and returns the dialog it opens. */
	static AlertDialog tapCast(BaseActivity screen) {
		// findViewsWithText matches views whose text or content description contains "Cast"; the
		// first match is clicked, and if there is none, get(0) throws.
		ArrayList<View> cast = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(cast, "Cast", View.FIND_VIEWS_WITH_TEXT);
		cast.get(0).performClick();
		// Runs the work the click posted, so the dialog is showing before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void withoutACastDeviceTheItemPlaysLocallyAndGoesToADeviceThatConnectsLater() throws Exception {
		BaseActivity page = page();
		// With no device switched on, the chooser shows only this message; it is checked on the
		// page before any item plays.
		assertEquals("No cast devices found", shadowOf(tapCast(page)).getMessage());
		PlayerActivity2 player = play(page, "m2");

		assertTrue("the local player did not start", playsLocally(player));
		assertFalse(castManager.isConnected());
		assertEquals(PlaybackSource.LOCAL, player.getSource());
		// The mini controller stays hidden while playback is local.
		assertEquals(View.GONE, player.findViewById(IdRes.castMiniController).getVisibility());

		// the load the player asked for while no device was there is sent once one connects
		CastDevice device = new CastDevice("Kitchen");
		castManager.onDeviceSelected(device);
		// Runs the connection callbacks, which deliver the load the player queued while no device
		// was connected.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull("nothing reached the cast device", device.getMedia());
		// The content id is also the failure message, so a wrong stream address shows up in the
		// report.
		assertTrue(device.getMedia().getContentId(), device.getMedia().getContentId().endsWith("/streams/m2.m3u8"));
	}

	@Test
	public void aDeviceChosenWithTheCastButtonGetsTheItemTakesPauseAndStopAndItsLossReturnsToLocal() throws Exception {
		BaseActivity page = page();
		CastDevice device = new CastDevice("Living room");
		// Switched on before the tap, so the chooser lists this device as its first item.
		device.switchOn();
		try {
			AlertDialog chooser = tapCast(page);
			assertEquals("Living room", shadowOf(chooser).getItems()[0].toString());
			shadowOf(chooser).clickOnItem(0);
		} finally {
			// Switched off in finally, so the device is not left on if the dialog checks fail; the
			// assertion after the idle shows that the chosen connection outlasts it.
			device.switchOff();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(castManager.isConnected());
		PlayerActivity2 player = play(page, "m2");
		// Polls up to 300 rounds of start.run(100) until the device has received a load.
		for (int i = 0; i < 300 && device.getMedia() == null; i++) start.run(100);

		MediaInfo media = device.getMedia();
		assertNotNull("nothing reached the cast device", media);
		assertTrue(media.getContentId(), media.getContentId().endsWith("/streams/m2.m3u8"));
		// The item is sent with the HLS MIME type that matches its .m3u8 address.
		assertEquals("application/x-mpegURL", media.getContentType());
		// The item's numeric id travels in the load's custom data under "fuugo.video.id".
		assertEquals(item.getId(), media.getCustomData().getInt("fuugo.video.id"));
		assertEquals(item.getMetadata(MetadataField.TITLE), media.getMetadata().getString(MediaMetadata.KEY_TITLE));
		assertEquals(PlaybackSource.REMOTE, player.getSource());
		assertEquals(CastState.PLAYING, player.getSourceType());

		MiniController mini = (MiniController) player.findViewById(IdRes.castMiniController);
		assertEquals(View.VISIBLE, mini.getVisibility());
		// Child 1 of the mini controller is clicked as its play/pause control; the asserts below
		// show that both the device and the player then report paused.
		mini.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MediaStatus.PLAYER_STATE_PAUSED, device.getPlayerState());
		assertEquals(CastState.PAUSED, player.getSourceType());

		// a stopped item stays stopped
		player.release();
		shadowOf(Looper.getMainLooper()).idle();
		// Releasing the player moves the device's player to IDLE rather than leaving it paused.
		assertEquals(MediaStatus.PLAYER_STATE_IDLE, device.getPlayerState());

		// Dropping the device puts the player back on the local source and hides the mini
		// controller again.
		castManager.onDeviceSelected(null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PlaybackSource.LOCAL, player.getSource());
		assertEquals(View.GONE, mini.getVisibility());
	}
}
