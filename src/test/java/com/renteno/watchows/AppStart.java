package com.renteno.watchows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirono.android.service.StreamService;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import stub.adobepass.AdobePassServer;
import stub.content.ContentServer;
import stub.csm.CsmServer;

/**
 * Runs the app as it starts on a device, under Robolectric: the stand-ins on the ports the settings
 * name (content 18601, CSM 18602, Adobe Pass 18608), the streaming service bound as the system would
 * bind it, then the manifest's launcher activity and whatever screen it opens next.
 */
public final class AppStart {

	public final Application app = RuntimeEnvironment.getApplication();
	public ContentServer content;
	public CsmServer csm;
	public AdobePassServer adobePass;
	StreamService service;
	/** The one whose stand-ins run now. */
	static AppStart running;
	/** The screen now in front. */
	public Activity screen;
	ActivityController<? extends Activity> controller;

	/** Starts the stand-ins (the content server only if withContent) and binds StreamService. */
	public AppStart(boolean withContent) throws Exception {
		// a test that failed before its @After could reach stop() leaves its stand-ins running
		if (running != null) running.stopStandIns();
		running = this;
		File data = new File("stubs/data");
		if (withContent) content = ContentServer.start(18601, data);
		csm = CsmServer.start(18602, data);
		adobePass = AdobePassServer.start(AdobePassServer.DEFAULT_PORT, data);
		service = Robolectric.setupService(StreamService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, StreamService.class),
				service.onBind(new Intent(app, StreamService.class)));
		// the splash's fanfare: the media player stand-in plays any source for 1.5 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
	}

	/** The manifest's launcher activity, with data as its intent's data (a deeplink) when not null. */
	public Intent launcherIntent(String data) {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// With ACTION_VIEW and the data set, the launcher activity receives the intent as a
		// deeplink.
		if (data != null) intent.setAction(Intent.ACTION_VIEW).setData(android.net.Uri.parse(data));
		return intent;
	}

	/**
	 * Creates, starts and resumes the activity the intent names; it becomes the screen in front, and the
	 * one before it is stopped (and destroyed if it finished), as on a device.
	 */
	public Activity show(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> before = controller;
		controller = Robolectric.buildActivity(type, intent).setup();
		// The previous screen is paused and stopped only after the new one is set up; it is
		// destroyed only if it called finish.
		if (before != null) {
			before.pause().stop();
			if (before.get().isFinishing()) before.destroy();
		}
		screen = controller.get();
		return screen;
	}

	/**
	 * Lets the app's code go on (main looper and background threads) until it starts another activity,
	 * and returns that activity's intent, or null after the given seconds.
	 */
	public Intent nextStarted(int seconds) throws InterruptedException {
		// The 1000L keeps the product a long, so a large seconds value cannot overflow an int.
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
			// This takes the intent off the shadow's queue, so each started activity is returned
			// once.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) return next;
			step();
		}
		return null;
	}

	/** Lets the app's code go on for the given milliseconds. */
	public void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) step();
	}

	/** The texts the screen in front shows, in layout order. */
	public List<String> texts() {
		List<String> texts = new ArrayList<String>();
		collect(screen.getWindow().getDecorView(), texts);
		return texts;
	}

	/** The texts of the shown text views under view, in layout order. */
	public static void collect(View view, List<String> texts) {
		// isShown is false when the view or any ancestor is hidden, so the whole hidden subtree is
		// skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}

	static void step() throws InterruptedException {
		// Each step moves looper time 50 ms but waits only 20 ms of real time for background
		// threads, so one real second can pass up to 2.5 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(20);
	}

	/** Stops the app's streaming (front end, service and its client, letting them finish) and the stand-ins. */
	public void stop() {
		if (running != this) return;
		com.eldelin.fuugo.core.CoreApplication core = (com.eldelin.fuugo.core.CoreApplication) app;
		Object connection = core.getFrontEndById("com.eldelin.fuugo.frontend.id.octo");
		// This follows session, client, system, connection and stops at the first null link; it is
		// read before stopFrontEnds, while the front end still holds it.
		for (String field : new String[] {"session", "client", "system", "connection"}) {
			if (connection != null) connection = ReflectionHelpers.getField(connection, field);
		}
		core.stopFrontEnds();
		try {
			run(1000);
			if (service != null) service.onDestroy();
			run(2000);
			// once the client is gone, the front end's connection tries to reach it again for some
			// seconds; an app started in this JVM meanwhile fails to connect its own front end
			for (int i = 0; i < 150 && connection != null && !ReflectionHelpers.<Boolean>callInstanceMethod(connection, "isDone"); i++) Thread.sleep(100);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		stopStandIns();
	}

	void stopStandIns() {
		if (content != null) content.stop();
		if (csm != null) csm.stop();
		if (adobePass != null) adobePass.stop();
		// Clearing running keeps the next AppStart from stopping these again.
		running = null;
	}
}
