package com.eldelin.fuugo.coremobile.ui.channelselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.coremobile.BaseActivity;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.PlayerConfigs;
import com.eldelin.fuugo.coremobile.ui.VideoPlayerView;
import com.eldelin.fuugo.model.Content;
import com.renteno.watchows.AppStart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import stub.content.ContentServer;

/**
 * The app started up to its first page over the stand-ins' data, with the live page's channels
 * (page 2, section 21: Harbour TV no. 1, Sport 24 no. 2) at hand.
 */
public final class EpgTestSupport {

	public final AppStart start;
	public final BaseActivity page;
	private ContentServer content;

	public EpgTestSupport() throws Exception {
		this(null);
	}

	/** With the content stand-in serving the given data folder instead of stubs/data, if not null. */
	public EpgTestSupport(File data) throws Exception {
		start = new AppStart(data == null);
		try {
			if (data != null) content = ContentServer.start(18601, data);
			start.show(start.launcherIntent(null));
			page = (BaseActivity) start.show(start.nextStarted(60));
		} catch (Exception | AssertionError e) {
			stop();
			throw e;
		}
	}

	public void stop() {
		start.stop();
		// content is null when the default data was used.
		if (content != null) content.stop();
	}

	public MobileApplication app() {
		return (MobileApplication) start.app;
	}

	public Section channels() {
		return app().homeScreen.getPage(2).findSection(21);
	}

	/** Opens the channel as the page's openPlayer does and shows the player it starts. */
	public Activity play(int channel) throws Exception {
		Content item = channels().getChildren().get(channel);
		// The data address must name page 2, section 21, where channels() finds the item.
		page.openPlayer(PlayerConfigs.buildPlayerConfig(item), DataAddress.ofContent(2, 21, item.getId()));
		// Robolectric only records started activities, so the recorded intent is shown by hand.
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		return start.show(started.intent);
	}

	/**
	 * Lets the app go on until the screen's media player plays: the video view gets its surface as
	 * the window system would give it (the stand-in media player plays any source for ten minutes).
	 */
	public void playing(Activity screen) throws Exception {
		// 600000 ms is ten minutes of media with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		final VideoPlayerView view = (VideoPlayerView) screen.findViewById(IdRes.video_frame_videoview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// Without a window system the surface is never created, so its callbacks are called here.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		until(() -> {
			MediaPlayer player = (MediaPlayer) ReflectionHelpers.getField(view, "mediaPlayer");
			return player != null && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED;
		});
	}

	public void until(Callable<Boolean> done) throws Exception {
		// At most 150 steps of 100 ms, 15 s of app time, before failing.
		for (int i = 0; i < 150 && !done.call(); i++) start.run(100);
		assertTrue("timed out", done.call());
	}

	/** The texts of the visible text views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// Invisible views and their children are left out, as are empty texts.
		if (root == null || root.getVisibility() != View.VISIBLE) return out;
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	public static <T> T shown(Activity screen, String tag, Class<T> type) {
		Object fragment = ((android.support.v4.app.FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag + " not shown", fragment);
		// The exact class is required; a subclass fails.
		assertEquals(type, fragment.getClass());
		return type.cast(fragment);
	}
}
