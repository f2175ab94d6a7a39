/*
 * Hands an exception with a cause to CrashHandler.uncaughtException on a named thread, then checks
 * three things. Exactly one report must appear under the external storage directory in
 * "<package>/crash_reports", with a name matching the crash_NN_NN_NNNN-1.txt pattern. Its text
 * must contain both the outer and the inner message. The same exception must then reach the
 * handler's defaultHandler. The test runs under CoreTestApplication, and it asserts that the
 * handler is already enabled before filling in the context and default handler, as BaseActivity
 * would.
 */
package com.eldelin.fuugo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.eldelin.fuugo.utils.CrashHandler;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class CrashReportTest {

    @Test
    public void anUncaughtExceptionIsWrittenToTheCrashReportDirectory() throws Exception {
        CoreApplication app = (CoreApplication) RuntimeEnvironment.getApplication();
        // Records what the handler passes on, written from the anonymous default handler below.
        final Throwable[] passedOn = new Throwable[1];
        // What BaseActivity does once the app has enabled the handler.
        CrashHandler handler = CrashHandler.getInstance();
        assertTrue(handler.enabled);
        handler.context = app;
        // A recording handler replaces the default one, so the test can check the exception is
        // forwarded after the report is written.
        handler.defaultHandler = new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable exception) {
                passedOn[0] = exception;
            }
        };
        // The cause carries its own message, so the report can be checked for both levels of the
        // chain.
        IllegalStateException crash = new IllegalStateException("player state lost", new RuntimeException("no surface"));

        handler.uncaughtException(new Thread(new ThreadGroup("crashed"), "player"), crash);

        File dir = new File(Environment.getExternalStorageDirectory(), app.getPackageName() + "/crash_reports");
        File[] reports = dir.listFiles();
        // listFiles() returns null if the directory was never created, so a missing directory
        // fails here with an exception rather than a count.
        assertEquals(1, reports.length);
        assertTrue(reports[0].getName().matches("crash_\\d\\d_\\d\\d_\\d{4}-1\\.txt"));
        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report.contains("player state lost"));
        assertTrue(report.contains("no surface"));
        // The default handler must receive the same exception object that was thrown.
        assertEquals(crash, passedOn[0]);
    }
}
