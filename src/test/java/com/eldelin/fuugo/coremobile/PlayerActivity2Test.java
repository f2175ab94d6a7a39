/*
 * Plays items of the app's first page through PlayerActivity2, using PlayerTestSupport.
 * PlayerTestSupport starts the app and opens items by unique id the way the page's openPlayer
 * does. It records every source given to the media player and lets the app run until that player
 * reaches STARTED. Each test builds its own support object, and the After method closes its
 * screens and stops it. The tests cover streaming, plain and protected items, a stream error with
 * its retry, the on-air programme dialog, the YouTube fragment, play/pause, audio focus and
 * casting.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.core.ui.dialogs.DialogCallback;
import com.eldelin.fuugo.core.ui.dialogs.SimpleDialog;
import com.eldelin.fuugo.coremobile.ui.channelselector.DetailDialog;
import com.eldelin.fuugo.coremobile.ui.player2.YoutubePlayerFragment;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.youtube.player.StandInPlayer;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The player of this app's playback mode 2, opened from the first page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
public class PlayerActivity2Test {

	/**
	 * Built by each test. It stays null if the test failed before building it, which the After
	 * method checks.
	 */
	PlayerTestSupport app;

	@After
	public void stop() throws Exception {
		// Closes every screen the test opened, then stops the app's streaming.
		if (app != null) app.stop();
	}

	@Test
	public void aFreeItemPlaysTheStreamingClientsUrlAndBackClosesThePlayerForThePage() throws Exception {
		app = new PlayerTestSupport();
		// m1 is a Prirono stream: OctoFrontEnd, StreamService and the relay stand-in resolve it
		PlayerActivity2 player = (PlayerActivity2) app.play("m1");

		assertTrue("the media player did not start", app.playing(player, 30));
		assertTrue(app.sources.toString(), app.sources.get(0).matches("http://127\\.0\\.0\\.1:\\d+/play/\\d+/index\\.m3u8"));

		// Back finishes the player with RESULT_OK, the result the page gets for request 21.
		player.onBackPressed();
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
	}

	@Test
	public void anItemWithoutAStreamingSessionPlaysItsOwnUrl() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m2");

		assertTrue("the media player did not start", app.playing(player, 30));
		// With no streaming session, the media player gets the item's own playlist, which ends in
		// /streams/m2.m3u8.
		assertTrue(app.sources.toString(), app.sources.get(0).endsWith("/streams/m2.m3u8"));
	}

	@Test
	public void aProtectedItemIsRefusedWhileTheUserHasNoEntitlement() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m3");

		// The result is ignored because the player is not meant to start; the wait only gives the
		// screen time to show the refusal dialog.
		app.playing(player, 5);
		assertNotNull(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog"));
		// play cleared sources, so an empty list means no source ever reached the media player.
		assertTrue(app.sources.toString(), app.sources.isEmpty());
	}

	@Test
	public void aStreamProblemShowsThePlayersErrorDialogAndItsConfirmTriesAgain() throws Exception {
		app = new PlayerTestSupport();
		// Cleared here because this test opens the player through a launcher link rather than
		// play, which does its own clearing.
		app.sources.clear();
		// The link's problem parameter makes the stream fail. nextStarted returns the screen this
		// starts, and show builds it.
		app.start.show(app.start.launcherIntent("prirono://127.0.0.1:18601/streams/m1.m3u8?problem=geofilter"));
		PlayerActivity2 player = (PlayerActivity2) app.show(app.start.nextStarted(60));
		app.playing(player, 5);

		assertEquals("This stream is not available in your country.", ShadowToast.getTextOfLatestToast());
		SimpleDialog dialog = (SimpleDialog) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog");
		assertNotNull(dialog);

		// The reset lets the next check see only a toast shown by the retry.
		ShadowToast.reset();
		// Calls the dialog's private callback directly, as its confirm button would, to try the
		// stream again.
		ReflectionHelpers.<DialogCallback>getField(dialog, "callback").onAccept();
		app.playing(player, 5);
		assertEquals("This stream is not available in your country.", ShadowToast.getTextOfLatestToast());
		// The retry shows a new dialog instance rather than keeping the old one.
		assertNotSame(dialog, player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog"));
	}

	@Test
	public void aProgrammeOnAirOffersPlayLiveAndPlayFromTheBeginningAndPlayLivePlaysTheChannel() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m2");
		assertTrue("the media player did not start", app.playing(player, 30));

		// Formats times as ISO 8601 with an offset such as +02:00, the form
		// ContentParser.parseProgram is given.
		SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
		// The programme began 600000 ms (10 min) ago and ends 3000000 ms (50 min) from now, so it
		// is on air.
		long now = System.currentTimeMillis();
		player.onMediaItemSelected(ContentParser.parseProgram(new JSONObject().put("title", "Harbour Life")
				.put("start", server.format(new Date(now - 600000))).put("end", server.format(new Date(now + 3000000)))));
		app.start.run(200);
		DetailDialog dialog = (DetailDialog) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.media.item.info");
		View buttons = dialog.getView();
		// For an on-air programme, play live and play from the beginning are shown and OK is
		// hidden.
		assertEquals(View.VISIBLE, buttons.findViewById(IdRes.playButton).getVisibility());
		assertEquals(View.VISIBLE, buttons.findViewById(IdRes.playFromBeginningButton).getVisibility());
		assertEquals(View.GONE, buttons.findViewById(IdRes.okButton).getVisibility());

		app.sources.clear();
		buttons.findViewById(IdRes.playButton).performClick();
		// Polls for up to 100 rounds until play live hands the media player a source.
		for (int i = 0; i < 100 && app.sources.isEmpty(); i++) app.start.run(100);
		assertTrue(app.sources.toString(), !app.sources.isEmpty() && app.sources.get(0).endsWith("/streams/m2.m3u8"));
		assertTrue("the media player did not start", app.playing(player, 30));
	}

	@Test
	public void aYouTubeItemPlaysTheSectionInTheYouTubePlayerWhichGoesOnToTheNextItemAndResumesWhereItWasLeft() throws Exception {
		app = new PlayerTestSupport();
		// Taken before opening so later checks can be bounded by the uptime that really passed.
		long opened = SystemClock.uptimeMillis();
		// y1 and y2 are the Clips section's YouTube items
		PlayerActivity2 player = (PlayerActivity2) app.play("y1");
		app.start.run(500);
		YoutubePlayerFragment fragment = (YoutubePlayerFragment) player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player");
		// The fragment's private youTubePlayer field holds the player that the checks below read.
		StandInPlayer youTube = ReflectionHelpers.getField(fragment, "youTubePlayer");
		// the section's ids (each item's title), from the chosen item at its saved progress, which startPlayback resets to 0
		assertEquals(Arrays.asList("harbour-walk", "lighthouse"), youTube.getVideoIds());
		assertEquals(0, youTube.getIndex());
		// The fragment's view is a TextView showing the current video id.
		assertEquals("harbour-walk", ((TextView) fragment.getView()).getText().toString());
		// the screen was told the video started: it sent the play hit (the Tracker stand-in logs it)
		assertTrue(lastHit(), lastHit().contains("action=play") && lastHit().contains("v=harbour-walk"));
		app.start.run(2000);
		assertTrue(youTube.d() + " ms", youTube.d() > 0 && youTube.d() <= SystemClock.uptimeMillis() - opened);

		// YouTube's own next control: the next item by priority starts, and the screen is told
		youTube.next();
		// The screen's currentEntry follows the YouTube player's move to the next item.
		assertEquals("lighthouse", player.currentEntry.getTitle());
		assertTrue(lastHit(), lastHit().contains("v=lighthouse"));
		assertEquals(1, youTube.getIndex());

		// leaving the screen holds the position; coming back plays on from it
		app.start.run(3000);
		// screens.get(0) is the player's controller; pausing and stopping it is what leaving the
		// screen does.
		app.screens.get(0).pause().stop();
		int held = youTube.d();
		app.start.run(3000);
		assertEquals(held, youTube.d());
		long back = SystemClock.uptimeMillis();
		// restart then resume is the lifecycle of coming back to a stopped screen.
		app.screens.get(0).restart().resume();
		app.start.run(1000);
		// After coming back, it is still the second item (index 1).
		assertEquals(1, youTube.getIndex());
		assertTrue(held + " -> " + youTube.d(), youTube.d() > held && youTube.d() <= held + SystemClock.uptimeMillis() - back);
	}

	/**
	 * Fails with an index error if nothing has been logged under "Tracker".
	 */
	static String lastHit() {
		List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
		return hits.get(hits.size() - 1).msg;
	}

	@Test
	public void aYouTubeItemOnADeviceWithoutYouTubeTellsTheFailedStart() throws Exception {
		app = new PlayerTestSupport();
		// the test's own call: this device has no YouTube
		com.google.android.youtube.player.l.setServiceMissing(true);
		// The finally block clears the static flag even if an assertion fails, so later tests in
		// the same JVM still see YouTube.
		try {
			PlayerActivity2 player = (PlayerActivity2) app.play("y1");
			app.start.run(500);

			// The YouTube fragment stays in place; the failed start shows only as the toast.
			assertTrue(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player") instanceof YoutubePlayerFragment);
			assertEquals("Player error: SERVICE_MISSING", ShadowToast.getTextOfLatestToast());
		} finally {
			com.google.android.youtube.player.l.setServiceMissing(false);
		}
	}

	@Test
	public void thePlayPauseButtonStopsThePositionAndPlaysOnFromIt() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m2");
		assertTrue("the media player did not start", app.playing(player, 30));
		// The video view's private mediaPlayer field, read so its shadow state and position can be
		// checked.
		MediaPlayer mp = ReflectionHelpers.getField(player.findViewById(IdRes.video_frame_videoview), "mediaPlayer");
		View button = player.findViewById(IdRes.player_control_toggle_play_pause_button);
		app.start.run(3000);

		button.performClick();
		// While paused, the position must not move from this value.
		int paused = mp.getCurrentPosition();
		app.start.run(1000);
		assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(mp).getState());
		assertEquals(paused, mp.getCurrentPosition());

		button.performClick();
		app.start.run(1000);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
		assertTrue(paused + " -> " + mp.getCurrentPosition(), mp.getCurrentPosition() > paused);
	}

	@Test
	public void anotherAppTakingTheAudioFocusForGoodStopsThePlayer() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m2");
		assertTrue("the media player did not start", app.playing(player, 30));
		MediaPlayer mp = ReflectionHelpers.getField(player.findViewById(IdRes.video_frame_videoview), "mediaPlayer");

		// the player asked for the focus; another app now takes it for good
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// Calls the listener from the player's last focus request with AUDIOFOCUS_LOSS, the
		// permanent loss.
		shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		app.start.run(1000);
		// Any state but STARTED passes: the player may be paused or stopped.
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mp).getState());
	}

	@Test
	public void anItemLoadedOntoACastDeviceStopsTheLocalPlayerUntilTheDeviceIsGone() throws Exception {
		app = new PlayerTestSupport();
		PlayerActivity2 player = (PlayerActivity2) app.play("m2");
		assertTrue("the media player did not start", app.playing(player, 30));
		MediaPlayer local = ReflectionHelpers.getField(player.findViewById(IdRes.video_frame_videoview), "mediaPlayer");

		// The cast manager the app itself uses, so the player is notified of device changes.
		VideoCastManager castManager = MobileApplication.getOrInitCastManager(player);
		CastDevice device = new CastDevice("Living room");
		castManager.onDeviceSelected(device);
		// Loading onto the device happens in the background, so this polls until the device holds
		// media.
		for (int i = 0; i < 100 && device.getMedia() == null; i++) app.start.run(100);
		app.start.run(1000);
		assertEquals(MediaStatus.PLAYER_STATE_PLAYING, device.getPlayerState());
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(local).getState());
		assertTrue(player.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.remote.player").isVisible());
		// The remote player shows the cast item's title.
		assertEquals("Border Town", ((TextView) player.findViewById(IdRes.textView1)).getText().toString());

		// Selecting null tells the manager the device is gone, after which the local player must
		// play again.
		castManager.onDeviceSelected(null);
		assertTrue("the local player did not play on", app.playing(player, 30));
	}
}
