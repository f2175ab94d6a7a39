package com.renteno.watchows;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.prirono.android.service.StreamServiceTest.HostFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (README): starts the app as a device would, with its stand-ins, lets it go on
 * until it shows its first page (or -Dstart.seconds pass, 90 by default), then prints the screen it
 * reached with its visible texts and writes a PNG of it to target/start-screen.png. Not a test of the
 * normal run (surefire's default patterns do not match its name):
 * mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostFileUtils.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppStart start = new AppStart(true);
		try {
			// Without -Dstart.deeplink the data is null and the app starts as from the launcher.
			Class<?> launcher = start.show(start.launcherIntent(System.getProperty("start.deeplink"))).getClass();
			int seconds = Integer.getInteger("start.seconds", 90);
			long end = System.currentTimeMillis() + seconds * 1000L;
			// each screen the app opens is started in turn; the app has arrived once a screen
			// other than the launcher's has stayed for a few seconds without opening another one
			while (System.currentTimeMillis() < end) {
				// The remaining time is rounded down to whole seconds; under one second left gives
				// 0, which returns null and ends the loop.
				Intent next = start.nextStarted(start.screen.getClass() == launcher ? (int) ((end - System.currentTimeMillis()) / 1000) : 5);
				if (next == null) break;
				// screens started together come back last first: show them in the order they were started
				ArrayDeque<Intent> started = new ArrayDeque<Intent>();
				for (; next != null; next = shadowOf(start.app).getNextStartedActivity()) started.push(next);
				for (Intent intent : started) start.show(intent);
			}
			print(start.screen);
		} finally {
			start.stop();
		}
	}

	static void print(Activity screen) throws Exception {
		System.out.println("Screen: " + screen.getClass().getName() + (screen.getTitle() != null ? " \"" + screen.getTitle() + "\"" : ""));
		View decor = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		AppStart.collect(decor, texts);
		for (String text : texts) System.out.println("  " + text);
		if (screen instanceof FragmentActivity && ((FragmentActivity) screen).getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
				if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
					Dialog dialog = ((DialogFragment) fragment).getDialog();
					List<String> dialogTexts = new ArrayList<String>();
					AppStart.collect(dialog.getWindow().getDecorView(), dialogTexts);
					System.out.println("Dialog " + fragment.getTag() + ": " + dialogTexts);
				}
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Last toast: " + ShadowToast.getTextOfLatestToast());

		// An undrawn decor has size 0, so the PNG falls back to 480x800.
		int width = decor.getWidth() > 0 ? decor.getWidth() : 480, height = decor.getHeight() > 0 ? decor.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// the window's drawing time never advances here, so a view animation (the tables fade in) stays at its
		// first frame: a first draw starts the animations, which are then moved to their ends, as a device shows them
		decor.draw(new Canvas(bitmap));
		endAnimations(decor);
		// Transparent again, so nothing of the first-frame draw shows under the final one.
		bitmap.eraseColor(0);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		// Creates target/ when the build has not.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png.getAbsolutePath() + " (" + width + "x" + height + ")");
	}

	static void endAnimations(View view) {
		Animation animation = view.getAnimation();
		// Starting the animation one duration before the drawing time puts it at its end; a 300 ms
		// fade at drawing time T starts at T - 300.
		if (animation != null) animation.setStartTime(view.getDrawingTime() - animation.computeDurationHint());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) endAnimations(((ViewGroup) view).getChildAt(i));
		}
	}

}
