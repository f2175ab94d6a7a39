/*
 * Opens the movie, show, product, search, settings and web screens from the app's first page; each
 * test starts a fresh AppStart that @After stops. page() brings the app up to its first
 * BaseActivity, next() takes the next intent the app started, checks its class and shows it, and
 * until() polls a condition while advancing the app. Screens find their data through the
 * DataAddress parcelable stored under the ADDRESS extra. The registered StartedIfNeeded shadow
 * makes startActivityIfNeeded calls reach the application's started intents, where nextStarted can
 * see them.
 */
package com.eldelin.fuugo.coremobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.core.subscription.Account;
import com.eldelin.fuugo.core.subscription.AuthConfig;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.PaywallType;
import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.renteno.watchows.AppStart;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The detail and utility screens, reached from the app's first page over the stand-ins' data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostFileUtils.class, DetailScreensTest.StartedIfNeeded.class})
public class DetailScreensTest {

	/**
	 * Robolectric does not record Activity.startActivityIfNeeded (openMovie, openEpisodicPicker,
	 * SearchActivity.openProduct); a device would start the activity. Its intent reaches
	 * checkStartActivityResult, where it is started as startActivity starts one. (A static method's
	 * shadow: a custom Activity shadow clashes with other test classes' activities in one JVM.)
	 */
	@Implements(Instrumentation.class)
	public static class StartedIfNeeded extends ShadowInstrumentation {
		/**
		 * Walks the current call stack from the innermost frame outward. If an execStartActivity
		 * frame comes first, the ordinary start path is under way and nothing is added. If a
		 * startActivityIfNeeded frame comes first, the application starts a copy of the intent.
		 * The result argument is never examined.
		 */
		@Implementation
		protected static void checkStartActivityResult(int result, Object intent) {
			for (StackTraceElement caller : new Throwable().getStackTrace()) {
				if (caller.getMethodName().contains("execStartActivity")) return;
				if (caller.getMethodName().contains("startActivityIfNeeded")) {
					// NEW_TASK is required because the start goes through the application context
					// rather than an activity. The copy leaves the caller's intent without the
					// added flag.
					RuntimeEnvironment.getApplication().startActivity(new Intent((Intent) intent).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					return;
				}
			}
		}
	}

	// The extra key under which screens carry their DataAddress; a screen started without it
	// yields null from addressOf.
	static final String ADDRESS = "com.eldelin.fuugo.core.extras.id.data.address";
	// The base URL of the local content server that the search, playlist and stream URLs are built
	// on; HomeScreensTest reuses it.
	static final String SERVER = "http://127.0.0.1:18601";

	AppStart start;

	@After
	public void stop() {
		// start is still null if page() failed before assigning it.
		if (start != null) start.stop();
	}

	/** Starts the app up to its first page. */
	BaseActivity page() throws Exception {
		start = new AppStart(true);
		start.show(start.launcherIntent(null));
		return (BaseActivity) start.show(start.nextStarted(60));
	}

	MobileApplication app() {
		return (MobileApplication) start.app;
	}

	static DataAddress addressOf(Activity screen) {
		return screen.getIntent().getParcelableExtra(ADDRESS);
	}

	/** Shows the next activity the app started, which must be of the given type. */
	<T extends Activity> T next(Class<T> type) throws Exception {
		// Waits with a limit of 5 for the next intent the app started, then compares its component
		// with the expected class before showing it.
		Intent intent = start.nextStarted(5);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return type.cast(start.show(intent));
	}

	void until(Callable<Boolean> done) throws Exception {
		// Runs up to 100 rounds of run(100). The condition is checked once more after the loop, so
		// the assertion reflects the final state.
		for (int i = 0; i < 100 && !done.call(); i++) start.run(100);
		assertTrue("timed out", done.call());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The search screen as the page's search item starts it, searching the content stand-in. */
	SearchActivity search(String text) throws Exception {
		// The extras are plain strings: the search URL, a comma-separated type list and a start
		// offset of "0".
		Intent intent = new Intent(start.app, SearchActivity.class)
				.putExtra("search-url", SERVER + "/search").putExtra("search-types", "clip, event").putExtra("search-start", "0");
		final SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		// Lets the new screen settle before the query is submitted.
		start.run(200);
		search.onQueryTextSubmit(text);
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Done once the loading view is no longer visible, whether results or the empty
				// view follow.
				return search.findViewById(IdRes.search_loading_empty_view).getVisibility() != View.VISIBLE;
			}
		});
		return search;
	}

	@Test
	public void aMovieShowsItsTextsAndPlayOpensThePlayer() throws Exception {
		BaseActivity page = page();
		DataAddress at = addressOf(page);
		Section featured = app().homeScreen.getPage(at.page).sections.firstElement();
		Content movie = featured.getChildren().firstElement();
		// Opens the first item of the page's first section, addressed by page, section id and
		// content id, with "Featured" as the second argument.
		page.openMovie(DataAddress.ofContent(at.page, featured.getId(), movie.getId()), "Featured");
		MovieActivity screen = next(MovieActivity.class);

		assertEquals("Night Train", text(screen, IdRes.movie_title));
		assertEquals("A sleeper train crosses the border.", text(screen, IdRes.movie_description));
		// The year label joins the localized prefix and the year with a single space.
		assertEquals(screen.getString(R.string.message_year) + " 2014", text(screen, R.id.movie_year));

		screen.findViewById(IdRes.button_watch_now).performClick();
		// The player is started for a result, so its intent is read from the screen's shadow
		// rather than from nextStarted.
		ShadowActivity.IntentForResult player = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(21, player.requestCode);
		assertEquals(PlayerActivity2.class.getName(), player.intent.getComponent().getClassName());
		// The player's address must point at the same content id that was opened.
		assertEquals(movie.getId(), ((DataAddress) player.intent.getParcelableExtra(ADDRESS)).content.intValue());
	}

	@Test
	public void aDetailScreenOpenedWhileTheUserIsUpdatedCanBeLeft() throws Exception {
		BaseActivity page = page();
		DataAddress at = addressOf(page);
		// while the app updates its user, a screen opened waits for it without its data
		ReflectionHelpers.setField(app(), "isUpdatingUser", true);
		assertTrue(!page.isAuthorized());
		// Each screen runs its whole lifecycle with the page's address. The test passes if none of
		// them throws while the user is being updated.
		for (Class<? extends Activity> type : Arrays.asList(MovieActivity.class, EpisodicPickerActivity.class, ProductActivity.class)) {
			Robolectric.buildActivity(type, new Intent(app(), type).putExtra(ADDRESS, at)).setup().pause().stop().destroy();
		}
		ReflectionHelpers.setField(app(), "isUpdatingUser", false);
	}

	@Test
	public void aShowListsItsSeasonsAndASeasonsEpisodes() throws Exception {
		BaseActivity page = page();
		DataAddress at = addressOf(page);
		// A show with one season whose episodes come from a playlist on the local server. It is
		// added under a new section with id 99 so that the address below resolves to it.
		Content show = ContentParser.parseShow(new JSONObject("{\"title\":\"Harbour Stories\",\"seasons\":"
				+ "[{\"title\":\"Season 1\",\"url\":\"" + SERVER + "/playlist/harbour.xml\"}]}"));
		Section shows = new Section(ContentType.SHOW, 99, "Shows", null);
		shows.add(show);
		app().homeScreen.getPage(at.page).addSection(shows);
		page.openEpisodicPicker(DataAddress.ofContent(at.page, 99, show.getId()), "Shows");
		final EpisodicPickerActivity screen = next(EpisodicPickerActivity.class);

		// Episodes load asynchronously; wait until the adapter has at least one.
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.episodeAdapter.getCount() > 0;
			}
		});
		assertEquals("Harbour Stories", text(screen, IdRes.show_title));
		assertEquals(1, screen.seasons.size());
		assertEquals("Season 1", screen.seasons.firstElement().getMetadata(MetadataField.TITLE));
		// The playlist yields two episodes, in this order.
		assertEquals(2, screen.episodeAdapter.getCount());
		assertEquals("Low Tide", screen.episodeAdapter.getMediaItem(0).getMetadata(MetadataField.TITLE));
		assertEquals("Fog", screen.episodeAdapter.getMediaItem(1).getMetadata(MetadataField.TITLE));
	}

	@Test
	public void aProductFoundBySearchShowsTheButtonsItsStateAllows() throws Exception {
		page();
		// a CSM paywall, as cfg_authentication "paywall" sets it up at the CSM stand-in, nobody registered
		AuthConfig paywall = new AuthConfig();
		paywall.paywallType = PaywallType.PAYWALL;
		paywall.loginKey = LoginKey.obtain(start.app, "http://127.0.0.1:18602");
		paywall.paywall = new Account(start.app);
		// Replaces the app's config directly, so the product screen reads this paywall.
		app().csmConfig = paywall;

		SearchActivity search = search("cup");
		// Clicks the first search result, which opens the product screen.
		shadowOf(search.resultGrid).performItemClick(0);
		ProductActivity product = next(ProductActivity.class);

		assertEquals("Cup Final", text(product, IdRes.movie_title));
		// With nobody registered, only the register button is visible; login, buy and watch stay
		// hidden.
		assertEquals(View.VISIBLE, product.findViewById(IdRes.button_register_now).getVisibility());
		assertEquals(View.GONE, product.findViewById(IdRes.button_login_now).getVisibility());
		assertEquals(View.GONE, product.buyNowButton.getVisibility());
		assertEquals(View.GONE, product.watchNowButton.getVisibility());

		product.findViewById(IdRes.button_register_now).performClick();
		ShadowActivity.IntentForResult registration = shadowOf(product).getNextStartedActivityForResult();
		// Registration is started for a result, with request code 23.
		assertEquals(23, registration.requestCode);
		assertEquals(RegistrationActivity.class.getName(), registration.intent.getComponent().getClassName());
	}

	@Test
	public void aSearchListsTheMatchesAndOneWithoutMatchShowsTheEmptyView() throws Exception {
		page();
		SearchActivity search = search("tide");
		// "tide" matches exactly one item.
		assertEquals(1, search.resultAdapter.getCount());
		assertEquals("Low Tide", search.resultAdapter.getMediaItem(0).getMetadata(MetadataField.TITLE));
		assertEquals(View.VISIBLE, search.infoView.getVisibility());
		// a result that is not a product plays, from the search page's cache
		shadowOf(search.resultGrid).performItemClick(0);
		Intent player = shadowOf(search).getNextStartedActivity();
		assertEquals(PlayerActivity2.class.getName(), player.getComponent().getClassName());
		DataAddress at = player.getParcelableExtra(ADDRESS);
		// The address carries page -2 rather than a home page id, together with the clicked item's
		// content id.
		assertEquals(-2, at.page.intValue());
		assertEquals(search.resultAdapter.getMediaItem(0).getId(), at.content.intValue());

		// A new search screen instance for a query with no match.
		search = search("nothing like this");
		assertEquals(0, search.resultAdapter.getCount());
		assertEquals(View.VISIBLE, search.findViewById(IdRes.search_empty_view).getVisibility());
	}

	@Test
	public void aChangedSettingIsKeptAndTheCallerToldToReload() throws Exception {
		BaseActivity page = page();
		// showLoading is expected to start the settings screen for a result with request code 26;
		// that same intent is then used to build the settings activity.
		page.showLoading();
		ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(26, started.requestCode);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started.intent).setup().get();

		((ListPreference) settings.findPreference("player_display_mode")).setValue("zoom");
		// Setting the value writes it through to the default shared preferences at once.
		assertEquals("zoom", PreferenceManager.getDefaultSharedPreferences(start.app).getString("player_display_mode", null));
		settings.onBackPressed();
		// Leaving with back after a change returns RESULT_OK to the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void aLinkItemOpensTheWebViewOnItsUrl() throws Exception {
		BaseActivity page = page();
		String url = SERVER + "/catalog.json";
		// An advertisement with a link is parsed into content whose link the web view opens.
		page.openWebView(ContentParser.parseAdvertisement(new JSONObject("{\"title\":\"Tickets\",\"link\":\"" + url + "\"}")));
		SimpleWebViewActivity screen = next(SimpleWebViewActivity.class);

		assertEquals(url, screen.getIntent().getStringExtra("url"));
		assertEquals(url, shadowOf(screen.webView).getLastLoadedUrl());
		// The progress bar stays visible until the client reports the page finished, which the
		// test does itself by calling onPageFinished.
		assertEquals(View.VISIBLE, screen.progressBar.getVisibility());
		shadowOf(screen.webView).getWebViewClient().onPageFinished(screen.webView, url);
		assertEquals(View.GONE, screen.progressBar.getVisibility());
	}
}
