/*
 * Launches the client process through SessionLauncher from a temporary install directory whose
 * RelaycastClient script starts a Java main class from this test's class path. The tests wait for
 * the ready callback, then speak to the client's port with zero-terminated documents or check that
 * a send makes that port close. The Ready object acts both as the ready callback and as the
 * launcher's message log.
 */
package app.platform.session;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.platform.dalvik.MessageLog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SessionLauncherTest {

   static final class Ready implements Runnable, MessageLog {
      final CountDownLatch latch = new CountDownLatch(1);

      @Override
      public void run() {
         latch.countDown();
      }

      @Override
      public void log(String component, String message) {
         // Log messages go to stderr to help diagnose a failed launch.
         System.err.println(component + ": " + message);
      }
   }

   /** An install directory whose RelaycastClient runs the stand-in on this JVM's class path. */
   static File installDir() throws Exception {
      // A fresh temporary directory per call, with an empty AllFilesCopied file beside the script.
      File dir = Files.createTempDirectory("prirono").toFile();
      new File(dir, "AllFilesCopied").createNewFile();
      File client = new File(dir, "RelaycastClient");
      String java = new File(System.getProperty("java.home"), "bin/java").getPath();
      // The script execs this JVM's java binary with its class path, so the launched process is
      // the Java main itself, and "$@" passes on whatever arguments the launcher gives.
      Files.write(client.toPath(), ("#!/bin/sh\nexec '" + java + "' -cp '" + System.getProperty("java.class.path")
            + "' stub.relay.RelaycastClient \"$@\"\n").getBytes(StandardCharsets.UTF_8));
      // Without the execute bit the launcher could not start the script.
      client.setExecutable(true);
      return dir;
   }

   /** Sends one zero-terminated document and reads the answer. */
   static String exchange(int port, String document) throws Exception {
      Socket socket = new Socket("127.0.0.1", port);
      OutputStream out = socket.getOutputStream();
      out.write(document.getBytes(StandardCharsets.UTF_8));
      // A zero byte ends the document for the peer.
      out.write(0);
      InputStream in = socket.getInputStream();
      ByteArrayOutputStream answer = new ByteArrayOutputStream();
      // Reading stops at the answer's zero terminator or at end of stream, since read returns 0
      // for one and -1 for the other.
      for (int b = in.read(); b > 0; b = in.read()) {
         answer.write(b);
      }
      socket.close();
      return answer.toString("UTF-8");
   }

   @Test
   public void launchStartsTheClientAcceptsItsDalvikOpenAndReportsItsOsaport() throws Exception {
      Ready ready = new Ready();
      // The same Ready object is passed as the ready callback and as the message log.
      SessionHandle client = SessionLauncher.launch(installDir().getPath(), ready, null, ready);
      try {
         // 30 s allows for starting a second JVM before the client is ready.
         assertTrue(ready.latch.await(30, TimeUnit.SECONDS));
         String answer = exchange(client.getPort(), "<prirono-connect supportedversions=\"v1\"/>");
         assertTrue(answer, answer.startsWith("<prirono-accept "));
      } finally {
         // Sent in finally so it happens even when an assertion fails; the second test shows a
         // send making the client's port close.
         client.send("test over");
      }
   }

   @Test
   public void sendTellsTheClientToShutDown() throws Exception {
      Ready ready = new Ready();
      SessionHandle client = SessionLauncher.launch(installDir().getPath(), ready, null, ready);
      assertTrue(ready.latch.await(30, TimeUnit.SECONDS));
      int port = client.getPort();

      client.send("Destroying Android service");
      // Checks up to 50 times, 100 ms apart, about 5 s, for the client to stop listening.
      for (int i = 0; i < 50 && isOpen(port); i++) {
         Thread.sleep(100);
      }
      assertFalse(isOpen(port));
   }

   static boolean isOpen(int port) {
      // A connection that opens means something still listens on the port.
      try {
         new Socket("127.0.0.1", port).close();
         return true;
      } catch (IOException e) {
         return false;
      }
   }
}
