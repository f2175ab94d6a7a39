/*
 * Tests StreamService under Robolectric: the file modes of the client files it installs, and its
 * timed self-stop when nothing stays bound. HostFileUtils replaces
 * android.os.FileUtils.setPermissions with the host's POSIX permissions, so an installed client
 * can be made executable. waitFor advances the main looper's clock. Both tests wait in finally
 * until service.state is positive before calling onDestroy.
 */
package com.prirono.android.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StreamServiceTest.HostFileUtils.class)
public class StreamServiceTest {

	/**
	 * Under Robolectric android.os.FileUtils.setPermissions does nothing (the native chmod is missing),
	 * so PrironoInstaller could not make the client executable; this gives it the host's chmod.
	 */
	@Implements(className = "android.os.FileUtils", isInAndroidSdk = false)
	public static class HostFileUtils {

		@Implementation
		protected static int setPermissions(String path, int mode, int uid, int gid) {
			// Only the nine permission bits are read; any higher mode bits are dropped.
			Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
			// OWNER_READ .. OTHERS_EXECUTE, the bits 0400 .. 0001
			PosixFilePermission[] all = PosixFilePermission.values();
			// For example, mode 0755: i=0..2 hit 0400, 0200 and 0100, i=3 hits 040, i=4 misses
			// 020, i=5 hits 010, i=6 hits 04, i=7 misses 02 and i=8 hits 01, which gives
			// rwxr-xr-x.
			for (int i = 0; i < all.length; i++) {
				if ((mode & (0400 >> i)) != 0) permissions.add(all[i]);
			}
			try {
				Files.setPosixFilePermissions(Paths.get(path), permissions);
				// Like chmod, it returns 0 on success and -1 when the host refuses.
				return 0;
			} catch (IOException e) {
				return -1;
			}
		}
	}

	static void waitFor(long seconds) {
		// idleFor moves the looper's clock forward by the duration and runs every task that falls
		// due; with 0 it runs only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void theInstalledClientFilesAreNotWritableByOtherApps() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, StreamService.class);
		// Only create() runs before the checks, so the install directory and its files already
		// exist after onCreate.
		StreamService service = Robolectric.buildService(StreamService.class, intent).create().get();
		try {
			File dir = new File(service.installDir);
			String[] names = dir.list();
			assertNotNull(names);
			assertFalse(Files.getPosixFilePermissions(dir.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
			for (int i = 0; i < names.length; i++) {
				Set<PosixFilePermission> permissions = Files.getPosixFilePermissions(new File(dir, names[i]).toPath());
				assertFalse(names[i], permissions.contains(PosixFilePermission.OTHERS_WRITE));
			}
			// This passes only if the shadowed setPermissions really set the execute bit.
			assertTrue(new File(dir, "RelaycastClient").canExecute());
		} finally {
			// The loop gives up after 1000 rounds, at least about 10 s, and then destroys the
			// service anyway.
			for (int i = 0; i < 1000 && service.state <= 0; i++) {
				waitFor(0);
				Thread.sleep(10);
			}
			service.onDestroy();
		}
	}

	@Test
	public void theServiceStopsItselfWhenNothingIsBound() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, StreamService.class);
		StreamService service = Robolectric.buildService(StreamService.class, intent).create().get();
		try {
			service.onBind(intent);
			waitFor(30);
			assertFalse("stopped while bound", shadowOf(service).isStoppedBySelf());

			service.onUnbind(intent);
			// The service has not stopped itself within 5 s of the unbind, and the rebind keeps it
			// running; with the final check, this puts its self-stop delay above 5 s and at most
			// 10 s of looper time.
			waitFor(5);
			service.onRebind(intent);
			waitFor(30);
			assertFalse("stopped after a rebind", shadowOf(service).isStoppedBySelf());

			service.onUnbind(intent);
			waitFor(10);
			assertTrue(shadowOf(service).isStoppedBySelf());
		} finally {
			// told to stop before it has opened its session, the client's session fails (requests.md)
			for (int i = 0; i < 1000 && service.state <= 0; i++) {
				waitFor(0);
				Thread.sleep(10);
			}
			service.onDestroy();
		}
	}
}
