/*
 * Runs OctoFrontEnd under Robolectric against a local content server and a real StreamService, and
 * checks what it reports back to the app. Record turns each callback into one text line in a
 * queue, and next() runs the main looper while it waits for the next line. Each test calls start()
 * first. It hands the service's binder to Robolectric before the front end binds. It then waits
 * for the first line, the account flag, before using the controller. After each test the front end
 * is released, the service destroyed and the server stopped.
 */
package com.eldelin.octo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.core.utils.EmptyLabelProvider;
import com.eldelin.fuugo.player.api.MediaItem;
import com.eldelin.fuugo.player.api.PlaybackCallback;
import com.eldelin.fuugo.player.api.PlaybackSession;
import com.eldelin.fuugo.player.api.PlayerCallback;
import com.eldelin.fuugo.player.api.ProviderStateListener;
import com.eldelin.fuugo.video.VideoFactory;
import com.prirono.android.service.StreamServiceTest.HostFileUtils;
import com.prirono.android.service.StreamService;

import java.io.File;
import java.net.URL;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stub.content.ContentServer;

/**
 * The plain Application keeps the manifest's application class out of these tests, and
 * HostFileUtils lets the service's installer set file modes on the host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = HostFileUtils.class)
public class OctoFrontEndTest {

	/** Writes down what the front end tells the app, one line each. */
	static final class Record implements ProviderStateListener, PlayerCallback {
		/**
		 * Each callback adds exactly one string, and tests compare them whole. A blocking queue
		 * lets next() wait with a timeout instead of spinning.
		 */
		final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

		@Override public void onReady(PlaybackSession session) { lines.add("ready"); }
		@Override public void onErrorMessage(PlaybackSession session, String message) { lines.add("error " + message); }
		@Override public void onFlagChanged(PlaybackSession session, boolean changed) { lines.add("account changed " + changed); }
		/**
		 * The line has the form "stream <source url> <player uri>"; one test takes split(" ")[2]
		 * as the player URI, so neither part may hold a space.
		 */
		@Override public void onStreamReady(MediaItem item, Uri uri, long position, PlaybackCallback callback) { lines.add("stream " + item.getDefaultQuality().url + " " + uri); }
		@Override public void onPlaybackFailed(MediaItem item, int type, String reason, String message) { lines.add("failed " + type + " " + message); }
		@Override public boolean isActive() { return true; }

		/** The next line; the main looper runs while it is awaited. */
		String next() throws InterruptedException {
			// There are 1500 rounds of up to 10 ms each, so at least about 15 s pass before
			// "(nothing)" is returned. That text then fails the caller's assertEquals with a
			// readable message.
			for (int i = 0; i < 1500; i++) {
				// Anything the front end posts to the main thread runs only when the looper is
				// idled here. Without this, such callbacks would never reach the queue.
				shadowOf(Looper.getMainLooper()).idle();
				String line = lines.poll(10, TimeUnit.MILLISECONDS);
				if (line != null) return line;
			}
			return "(nothing)";
		}
	}

	/**
	 * This is the preference key that holds the last account; one test seeds it with another value
	 * to see the change reported.
	 */
	static final String ACCOUNT = "com.eldelin.fuugo.frontend.authid.octo";

	Application app;
	ContentServer content;
	final OctoFrontEnd frontEnd = new OctoFrontEnd();
	final Record record = new Record();
	StreamService service;

	@Before
	public void startContentServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// With port 0 the server picks its own port, so tests always build addresses from
		// baseUrl().
		content = ContentServer.start(0, new File("stubs/data"));
	}

	@After
	public void stop() {
		frontEnd.release();
		// The service is null when a test failed before start() ran.
		if (service != null) service.onDestroy();
		content.stop();
	}

	/** Creates StreamService, whose binder a bind then gets, and starts the front end. */
	void start() {
		// setupService runs onCreate. Its binder must be registered under the component name
		// before frontEnd.start, so that the front end's bind reaches this instance.
		service = Robolectric.setupService(StreamService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
				service.onBind(new Intent(app, StreamService.class)));
		frontEnd.start(app, record);
	}

	/** The content stand-in's catalogue as the app's media items, with query added to each stream link. */
	Vector<MediaItem> catalogue(String query) throws Exception {
		// The "\\A" delimiter makes the whole stream a single token, so next() returns the
		// complete file.
		String json = new Scanner(new URL(content.baseUrl() + "/catalog.json").openStream(), "UTF-8").useDelimiter("\\A").next();
		// For example, with "?problem=geofilter" the link "/streams/p1e1.m3u8" becomes
		// "/streams/p1e1.m3u8?problem=geofilter", so the query reaches the server when the stream
		// is fetched.
		return VideoFactory.createVideos(ContentParser.parseCatalog(json.replace(".m3u8", ".m3u8" + query)).items,
				new HashSet<MediaItem>(), new EmptyLabelProvider());
	}

	@Test
	public void bindingTheServiceInstallsAndLaunchesTheClientAndReportsItsPort() throws Exception {
		start();
		// Right after start() the bind has not yet been delivered, because the main looper has not
		// run.
		assertTrue(frontEnd.isStarting());
		assertFalse(frontEnd.isStarted());

		// No account was stored beforehand, so the flag is false; the front end counts as started
		// only once this line has come.
		assertEquals("account changed false", record.next());
		assertTrue(frontEnd.isStarted());
		assertFalse(frontEnd.isStarting());
		assertTrue(new File(app.getFilesDir(), "prirono/AllFilesCopied").exists());
	}

	@Test
	public void anotherAccountThanLastTimeIsReportedAndRemembered() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(ACCOUNT, "someone-else").commit();
		start();

		assertEquals("account changed true", record.next());
		assertEquals("relay-user", PreferenceManager.getDefaultSharedPreferences(app).getString(ACCOUNT, ""));
	}

	@Test
	public void anEnqueuedItemComesBackWithThePlayerUrlTheClientComputedForIt() throws Exception {
		start();
		// This waits for the account line, so the controller is used only after the front end has
		// started.
		record.next();
		Vector<MediaItem> items = catalogue("");
		frontEnd.getController().setItems(items);
		frontEnd.getController().setListener(record);
		frontEnd.getController().enqueue(items.get(0));

		String source = content.baseUrl() + "/streams/p1e1.m3u8";
		String line = record.next();
		// \Q..\E quotes the source URL; the player URL points at the loopback address with a port
		// and a numeric id.
		assertTrue(line, line.matches("stream \\Q" + source + "\\E http://127\\.0\\.0\\.1:\\d+/play/\\d+/index\\.m3u8"));
		String playlist = new Scanner(new URL(line.split(" ")[2]).openStream(), "UTF-8").useDelimiter("\\A").next();
		// The playlist served through the player URL must list segments that live on the content
		// server.
		assertTrue(playlist, playlist.contains(content.baseUrl() + "/streams/p1e1_1.ts"));
	}

	@Test
	public void aGeofilterOrAnExpiredLoginFromTheClientFailsThePlayback() throws Exception {
		start();
		record.next();
		Vector<MediaItem> geofiltered = catalogue("?problem=geofilter");
		Vector<MediaItem> expired = catalogue("?problem=authexpired");
		frontEnd.getController().setItems(geofiltered);
		frontEnd.getController().setItems(expired);
		frontEnd.getController().setListener(record);

		frontEnd.getController().enqueue(geofiltered.get(2));
		// The failure type and message arrive through onPlaybackFailed; 40020 and 40109 are the
		// types the test expects for the two query values.
		assertEquals("failed 40020 This stream is not available in your country.", record.next());
		frontEnd.getController().enqueue(expired.get(2));
		assertEquals("failed 40109 Your login has expired. Please log in again.", record.next());
	}

	@Test
	public void aServiceThatCouldNotInstallItsClientIsReportedAsAnError() throws Exception {
		// no assets for this platform: the install fails and the service has no client
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "mips");
		start();

		assertEquals("error Prirono client is not running", record.next());
		// When the install fails, the front end reports an error and never reaches the started
		// state.
		assertFalse(frontEnd.isStarted());
	}
}
