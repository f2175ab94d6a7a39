package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.ui.VideoPlayerView;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.renteno.watchows.AppStart;

import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app started up to its first page, with the media player stand-in playing any source for a
 * minute and noting each source it is given; players are opened from the page as openPlayer does.
 */
final class PlayerTestSupport {

	final AppStart start;
	final BaseActivity page;
	final List<String> sources = new Vector<String>();
	/**
	 * Only the players shown through show() are listed; the page is never added, so stop() leaves
	 * it alone.
	 */
	final List<ActivityController<? extends Activity>> screens = new Vector<ActivityController<? extends Activity>>();

	PlayerTestSupport() throws Exception {
		// true starts with the content server answering; SplashActivityTest shows that false makes
		// the load fail.
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		page = (BaseActivity) start.show(start.nextStarted(60));
		// after the splash's fanfare
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The Object cast picks String.valueOf(Object), which gives "null" for a missing
			// source, instead of an overload inferred from the generic result.
			sources.add(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
			// A 60000 ms duration (the minute of playback) and a preparation delay of 0.
			return new ShadowMediaPlayer.MediaInfo(60000, 0);
		});
	}

	/** The item with the given unique id in the page's sections, and its address. */
	Content item(String uniqueId, DataAddress[] address) {
		DataAddress pageAddress = page.getIntent().getParcelableExtra("com.eldelin.fuugo.core.extras.id.data.address");
		for (com.eldelin.fuugo.base.Section section : ((MobileApplication) start.app).homeScreen.getPage(pageAddress.page).sections) {
			for (Content candidate : section.getChildren()) {
				if (uniqueId.equals(candidate.getMetadata(MetadataField.UNIQUE_ID))) {
					address[0] = DataAddress.ofContent(pageAddress.page, section.getId(), candidate.getId());
					return candidate;
				}
			}
		}
		return null;
	}

	/** Opens the item as the page's openPlayer does (for result 21) and shows the screen it starts. */
	Activity play(String uniqueId) throws Exception {
		DataAddress[] address = new DataAddress[1];
		Content item = item(uniqueId, address);
		// Cleared before opening, so sources.get(0) is always this item's source.
		sources.clear();
		page.openPlayer(PlayerConfigs.buildPlayerConfig(item), address[0]);
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		// 21 is the request code openPlayer uses; the player's result is delivered back for it.
		assertEquals(21, started.requestCode);
		return show(started.intent);
	}

	Activity show(Intent intent) throws Exception {
		// The intent must be explicit, because the activity class is taken from its component.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
		screens.add(screen);
		return screen.get();
	}

	/**
	 * Closes the players as the user leaves them, so that their streams end while the streaming
	 * client still runs, then stops the app's streaming and the stand-ins.
	 */
	void stop() throws Exception {
		for (ActivityController<? extends Activity> screen : screens) {
			// Screens already destroyed are skipped. Pause, stop and destroy follow the order of a
			// user leaving.
			if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
		}
		// Gives the players' streams a second to end before the app's streaming stops.
		start.run(1000);
		start.stop();
	}

	/**
	 * Lets the app go on until the screen's media player plays, or the seconds pass; the video view
	 * gets its surface as soon as it shows, as the window system gives it.
	 */
	boolean playing(Activity screen, int seconds) throws Exception {
		VideoPlayerView surfaced = null;
		// Each step runs the app for 100 ms, so the number of steps is seconds times 10.
		for (int i = 0; i < seconds * 10; i++) {
			VideoPlayerView view = (VideoPlayerView) screen.findViewById(IdRes.video_frame_videoview);
			// surfaceCreated is sent once per view instance; a newly created view gets it again.
			if (view != null && view != surfaced) {
				ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
				surfaced = view;
			}
			MediaPlayer mp = view != null ? (MediaPlayer) ReflectionHelpers.getField(view, "mediaPlayer") : null;
			if (mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED) return true;
			// Sent on every step while the player is PREPARED, with the video's own width and
			// height.
			if (mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.PREPARED) {
				// the surface takes the prepared video's size, as it does after setFixedSize
				ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
				for (SurfaceHolder.Callback callback : holder.getCallbacks())
					callback.surfaceChanged(holder, 0, mp.getVideoWidth(), mp.getVideoHeight());
			}
			start.run(100);
		}
		// The time ran out without the player reaching STARTED; callers that only wait ignore
		// this.
		return false;
	}

}
