/*
 * Drives the home, live, catalogue and television launcher screens from the app's first page; each
 * test creates an AppStart that @After stops. Screens are inspected through their view trees.
 * texts() gathers visible non-empty texts in depth-first order, and find() returns the first
 * visible TextView with exactly the given text. itemShowing() climbs from that text to its section
 * cell, and clickItem() clicks the cell through its AdapterView when it has one. next() and
 * until() follow the app's started intents and poll conditions while advancing time, while tab()
 * and tvLauncher() reach a page through its tab or on a television configuration. Playback is
 * observed through ShadowMediaPlayer's media-info provider and by handing video views their fake
 * surface by hand.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.support.v7.app.ActionBar;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.VideoPlayerView;
import com.eldelin.fuugo.coremobile.ui.sections.PageLayout;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.sections.Section;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The page screens, reached as the app opens them from its first page over the stand-ins' data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostFileUtils.class, DetailScreensTest.StartedIfNeeded.class})
public class HomeScreensTest {

	// The same extra key as in DetailScreensTest, under which screens carry their DataAddress.
	static final String ADDRESS = "com.eldelin.fuugo.core.extras.id.data.address";

	AppStart start;

	@After
	public void stop() {
		if (start != null) start.stop();
	}

	/** Starts the app up to its first page. */
	Activity firstPage() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		return start.show(start.nextStarted(60));
	}

	/** Shows the next activity the app started, which must be of the given type. */
	<T extends Activity> T next(Class<T> type) throws Exception {
		Intent intent = start.nextStarted(5);
		// Asserting non-null first makes a missing start fail with a message.
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return type.cast(start.show(intent));
	}

	void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 100 && !done.call(); i++) start.run(100);
		assertTrue("timed out", done.call());
	}

	/** The texts of the visible text views under root, in layout order. */
	static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		// A hidden view hides its whole subtree, so its children are not visited; an empty text is
		// skipped, but the view's children are still searched.
		if (root.getVisibility() != View.VISIBLE) return out;
		if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
		}
		return out;
	}

	/** The visible text view under root that shows text. */
	static TextView find(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) return null;
		// Matches the full text exactly; the first match in depth-first order wins, and hidden
		// subtrees are skipped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The item view (a cell of a section) that shows text. */
	static View itemShowing(View root, String text) {
		View view = find(root, text);
		assertNotNull(text + " not shown", view);
		while (view.getId() != IdRes.adapter_media_item_primary_text) view = (View) view.getParent();
		// The cell is taken as two levels above the primary text view, which ties this helper to
		// the item layout's nesting.
		return (View) view.getParent().getParent();
	}

	static void clickItem(Activity screen, String text) {
		View item = itemShowing(screen.findViewById(IdRes.section_root), text);
		// In an adapter view the listener on the gallery handles the click, so the click needs the
		// item's position; other cells take a plain click.
		if (item.getParent() instanceof AdapterView) {
			AdapterView<?> gallery = (AdapterView<?>) item.getParent();
			int position = gallery.getPositionForView(item);
			gallery.performItemClick(item, position, position);
		} else {
			item.performClick();
		}
	}

	@Test
	public void theHomeScreenHasATabPerPageAndATabShowsItsPageWithItsSections() throws Exception {
		HomeActivity home = (HomeActivity) firstPage();
		ActionBar bar = home.getSupportActionBar();
		assertTrue(bar.isShowing());
		// Three pages give three tabs, with the first one selected.
		assertEquals(3, bar.getTabCount());
		assertEquals("Home", bar.getSelectedTab().getText());
		assertEquals("Live", bar.getTabAt(1).getText());
		assertEquals("Browse", bar.getTabAt(2).getText());

		View sections = home.findViewById(IdRes.section_root);
		List<String> shown = texts(sections);
		for (String text : new String[] {"Featured", "Night Train", "Border Town", "Gold Rush", "Series", "Harbour Stories", "Mountain Diaries"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}
		// every item has its image view, showing the placeholder until (or instead of) its image
		final ImageView image = (ImageView) itemShowing(sections, "Night Train").findViewById(IdRes.adapter_media_item_imageview);
		// Waits until the image view has any drawable at all, whether the placeholder or the
		// loaded image.
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});

		bar.getTabAt(1).select();
		LiveHomeActivity live = next(LiveHomeActivity.class);
		// getPage(2) is expected to return the page that the second tab opens; the live screen's
		// address must carry its id.
		Page livePage = ((MobileApplication) start.app).homeScreen.getPage(2);
		assertEquals(livePage.getPageId(), ((DataAddress) live.getIntent().getParcelableExtra(ADDRESS)).page.intValue());
		assertEquals("[Channels, Harbour TV, Sport 24]", texts(live.findViewById(IdRes.section_root)).toString());
	}

	@Test
	public void aHomeScreenDueForRefreshIsLoadedAgainAndItsTabsRebuilt() throws Exception {
		HomeActivity home = (HomeActivity) firstPage();
		final MobileApplication app = (MobileApplication) start.app;
		// due at once; the reloaded document sets it back from its refreshInterval
		app.homeScreen.cacheMillis = 0;
		// A new HomeActivity from the same intent; on starting, it finds the cache expired and
		// reloads.
		final HomeActivity again = (HomeActivity) start.show(new Intent(home.getIntent()));
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done when a home screen is present, its cacheMillis is back at 600000, and the
				// new screen has finished updating.
				return app.homeScreen != null && app.homeScreen.cacheMillis == 600000 && !again.isUpdating;
			}
		});
		assertEquals(3, app.homeScreen.pages.size());
		assertEquals(3, again.getSupportActionBar().getTabCount());
		assertTrue(texts(again.findViewById(IdRes.section_root)).contains("Night Train"));
	}

	/** Starts the app and shows the page of the given tab of its first page. */
	<T extends Activity> T tab(int index, Class<T> type) throws Exception {
		HomeActivity home = (HomeActivity) firstPage();
		home.getSupportActionBar().getTabAt(index).select();
		return next(type);
	}

	@Test
	public void aLivePageShowsItsChannelsBesideTheMiniPlayerAndAChannelPickedThereIsAuthorizedAndPlayed() throws Exception {
		final LiveHomeActivity live = tab(1, LiveHomeActivity.class);
		final List<String> sources = new Vector<String>();
		// Every player the app prepares adds its dataSource to sources, and each is reported as
		// 600000 long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(String.valueOf((Object) ReflectionHelpers.getField(source, "dataSource")));
			return new ShadowMediaPlayer.MediaInfo(600000, 0);
		});
		// Gives the live page time to load its channels and set up its local player fragment.
		start.run(2000);
		assertEquals("[Harbour TV, Sport 24]", texts(live.findViewById(IdRes.section_flipper)).toString());
		assertEquals(View.VISIBLE, live.findViewById(IdRes.activity_video_player_middle_area_root).getVisibility());
		assertNotNull(live.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.local.player"));

		// the video view gets its surface, as the window system gives it: Harbour TV plays
		View video = live.findViewById(IdRes.video_frame_videoview);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		// Calls surfaceCreated on every registered callback, which lets the player start.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		until(() -> sources.toString().equals("[" + DetailScreensTest.SERVER + "/streams/ch1.m3u8]"));

		// Sport 24 is paid: picked in the strip, it is refused while no TV provider has signed the device in
		itemShowing(live.findViewById(IdRes.section_flipper), "Sport 24").performClick();
		until(() -> live.getSupportFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.simple.dialog") != null);
		// Still one source: the refused channel was never prepared.
		assertEquals(1, sources.size());

		// the test's own call: Cable North's viewer signs the device in, and Cable North lets the viewer watch sport
		start.app.getSharedPreferences("adobepass.standin", 0).edit().putString("device_id", "live").commit();
		HttpURLConnection login = (HttpURLConnection) new URL(start.adobePass.baseUrl() + "/adobepass/sp/authenticate/login").openConnection();
		// Redirects are not followed, so the 302 from a successful sign-in can be checked
		// directly.
		login.setInstanceFollowRedirects(false);
		login.setDoOutput(true);
		login.getOutputStream().write("requestor_id=watchows&mvpd_id=cablenorth&device_id=live&redirect_url=x&username=north-viewer&password=north-pass".getBytes("UTF-8"));
		assertEquals(302, login.getResponseCode());
		// Grants the signed-in viewer access to the sport resource, and the app then fetches its
		// token again, after which the paid channel is expected to be prepared.
		start.adobePass.grantAuthorization("cablenorth", "north-viewer", "sport");
		((MobileApplication) start.app).adobePassController.retrieveAuthNToken();
		until(() -> sources.size() > 1);
		// The second prepared source is the paid channel's stream.
		assertEquals(DetailScreensTest.SERVER + "/streams/ch2.m3u8", sources.get(1));
	}

	@Test
	public void aPageScreenOpenedWhileTheUserIsUpdatedCanBeLeft() throws Exception {
		LiveHomeActivity live = tab(1, LiveHomeActivity.class);
		DataAddress at = live.getIntent().getParcelableExtra(ADDRESS);
		// while the app updates its user, a screen opened waits for it without its data
		ReflectionHelpers.setField(start.app, "isUpdatingUser", true);
		assertTrue(!live.isAuthorized());
		// Rebuilds the live screen from its own intent and runs it through a full lifecycle while
		// the flag is set.
		Robolectric.buildActivity(LiveHomeActivity.class, new Intent(live.getIntent())).setup().pause().stop().destroy();
		for (Class<? extends Activity> type : Arrays.asList(ContentPickerActivity.class, TvCatalogPageActivity.class)) {
			Robolectric.buildActivity(type, new Intent(start.app, type).putExtra(ADDRESS, at)).setup().pause().stop().destroy();
		}
		ReflectionHelpers.setField(start.app, "isUpdatingUser", false);
	}

	/** Waits until the grid shows the given texts. */
	void gridShows(final AdapterView<?> grid, final String texts) throws Exception {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the whole list as a string, so the order and every visible text must
				// match.
				return texts(grid).toString().equals(texts);
			}
		});
	}

	@Test
	public void theCatalogueListsGenresAndShowsTheSelectedGenresItems() throws Exception {
		CatalogHomeActivity catalogue = tab(2, CatalogHomeActivity.class);
		AdapterView<?> genres = (AdapterView<?>) catalogue.findViewById(IdRes.search_list);
		assertEquals("[All clips, Mountains]", texts(genres).toString());
		AdapterView<?> grid = (AdapterView<?>) catalogue.findViewById(IdRes.result_grid);
		gridShows(grid, "[Low Tide, Fog]");

		// Selecting the second genre reloads the grid with that genre's items, whose visible texts
		// include a description line.
		genres.performItemClick(genres.getChildAt(1), 1, 1);
		gridShows(grid, "[Ridge, The first climb., Summit]");
	}

	@Test
	public void clickingAnItemOpensItsDetailScreenOrThePlayerAsPlayerConfigsRoutesIt() throws Exception {
		HomeActivity home = (HomeActivity) firstPage();
		Page page = ((MobileApplication) start.app).homeScreen.getPage(1);

		clickItem(home, "Night Train");
		// Night Train opens its movie screen, which shows up in nextStarted; Harbour Stories below
		// starts the player for a result instead, read from the activity's shadow.
		Intent movie = start.nextStarted(5);
		assertEquals(MovieActivity.class.getName(), movie.getComponent().getClassName());
		DataAddress address = movie.getParcelableExtra(ADDRESS);
		assertEquals(page.getPageId(), address.page.intValue());
		// The clicked movie is the first child of section 11.
		assertEquals(page.findSection(11).getChildren().firstElement().getId(), address.content.intValue());

		clickItem(home, "Harbour Stories");
		Intent player = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(PlayerActivity2.class.getName(), player.getComponent().getClassName());
		Content harbour = page.findSection(12).getChildren().firstElement();
		// Only the player config's context is compared with what PlayerConfigs chooses for that
		// item.
		assertEquals(PlayerConfigs.getPlayerConfig(harbour).context, ((PlayerConfig) player.getParcelableExtra("com.eldelin.fuugo.core.extras.id.player.config")).context);
		assertEquals(harbour.getId(), ((DataAddress) player.getParcelableExtra(ADDRESS)).content.intValue());
	}

	/** Starts the app on a television up to its launcher. */
	TvLauncherActivity tvLauncher() throws Exception {
		start = new AppStart(true);
		// The UI mode is set to television before launch, so the start leads to the TV launcher.
		shadowOf((UiModeManager) start.app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
		start.show(start.launcherIntent(null));
		return (TvLauncherActivity) start.show(start.nextStarted(60));
	}

	@Test
	@Config(qualifiers = "television")
	public void onATelevisionTheLauncherHasAButtonPerPageAndOpensTheTvCatalogue() throws Exception {
		TvLauncherActivity launcher = tvLauncher();
		ViewGroup panel = (ViewGroup) launcher.findViewById(R.id.tv_launcher_button_panel);
		assertEquals("[Home, Live, Browse]", texts(panel).toString());

		((Button) find(panel, "Browse")).performClick();
		TvCatalogPageActivity catalogue = next(TvCatalogPageActivity.class);
		assertEquals("[All clips, Mountains]", texts(catalogue.findViewById(R.id.search_list)).toString());
	}

	@Test
	@Config(qualifiers = "television")
	public void onATelevisionLiveOpensThePlayerAndItPlays() throws Exception {
		TvLauncherActivity launcher = tvLauncher();
		// Every prepared media is reported as 60000 long.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		((Button) find(launcher.findViewById(R.id.tv_launcher_button_panel), "Live")).performClick();
		PlayerActivity2 player = next(PlayerActivity2.class);
		final VideoPlayerView video = (VideoPlayerView) player.findViewById(IdRes.video_frame_videoview);
		// the window gives the video view its surface as it shows
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(video)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		until(() -> {
			// Reads the view's player field by reflection; done once a player exists and its
			// shadow reports STARTED.
			MediaPlayer mp = ReflectionHelpers.getField(video, "mediaPlayer");
			return mp != null && shadowOf(mp).getState() == ShadowMediaPlayer.State.STARTED;
		});
	}

	@Test
	@Config(qualifiers = "television")
	public void onATelevisionARefreshedHomeScreenKeepsOneButtonPerPage() throws Exception {
		final TvLauncherActivity launcher = tvLauncher();
		final MobileApplication app = (MobileApplication) start.app;
		// due at once; the reloaded document sets it back from its refreshInterval
		app.homeScreen.cacheMillis = 0;
		// the app tells its screens it is ready, as after each home screen load
		app.sendBroadcast(new Intent("com.eldelin.fuugo.core.event.ready"));
		until(() -> app.homeScreen != null && app.homeScreen.cacheMillis == 600000 && !launcher.isUpdating);
		assertEquals("[Home, Live, Browse]", texts(launcher.findViewById(R.id.tv_launcher_button_panel)).toString());
		// Exactly three menu buttons remain, so the refresh replaced the buttons rather than
		// adding to them.
		assertEquals(3, launcher.menuButtons.size());
	}

	@Test
	public void anEmptySectionShowsItsEmptyView() throws Exception {
		HomeActivity home = (HomeActivity) firstPage();
		// "Continue watching" is the app's own playlist, empty on a first start: one blank placeholder cell
		View title = find(home.findViewById(IdRes.section_root), "Continue watching");
		ViewGroup table = (ViewGroup) ((View) title.getParent()).findViewById(IdRes.tableLayout);
		// The empty section still gets one row holding a single cell.
		assertEquals(1, table.getChildCount());
		ViewGroup row = (ViewGroup) table.getChildAt(0);
		View cell = row.getChildAt(0);
		assertEquals("[]", texts(cell).toString());
		ImageView image = (ImageView) cell.findViewById(IdRes.adapter_media_item_imageview);
		// The cell's image was created from the default background resource.
		assertEquals(DrawableRes.default_background, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

}
