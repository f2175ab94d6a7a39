/*
 * Runs the SDK's StreamPlayer against a RelaycastClient process started per test, giving it that
 * process's port directly. play opens a link and schedules a listener task and then a play request
 * on the stream's component; Record objects turn each callback into one text line in a queue, so
 * the tests read events in arrival order with a 10 s limit. The cases cover a finished playlist, a
 * denial, a stream problem, a seek and a playlist without an end tag.
 */
package app.stream2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.collect.ObjectHashMap;
import app.stream.PlayOffsetTask;
import app.stream.RequestPlayTask;
import app.stream.SetListenerTask;
import app.stream.StatusInfo;
import app.stream.api.CallbackRegistry;
import app.stream.api.ErrorListener;
import app.stream.api.StreamSink;
import app.stream.api.ValueListener;
import app.stream.callback.EventSink;
import app.stream.callback.ProgressCallback;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import stub.relay.RelaycastClient;

public class StreamPlayerTest {

   /** Hands the native client's port to the SDK, as the service glue does. */
   static final class Port implements CallbackRegistry {
      /**
       * The port is known up front, so register answers each listener at once, where ServiceLink
       * may have to queue listeners until its port arrives.
       */
      final int port;

      Port(int port) {
         this.port = port;
      }

      @Override
      public void register(ValueListener listener) {
         listener.notifyValue("127.0.0.1", port);
      }
   }

   /** Writes down what reaches the app's listeners, one line each. */
   static final class Record implements EventSink, StreamSink, ErrorListener {
      /**
       * An unbounded thread-safe queue, filled from SDK threads and drained by the test thread.
       */
      final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

      @Override public void onLong(long duration) { lines.add("duration " + duration); }
      @Override public void onRequest(String url, long position, ProgressCallback callback) { lines.add("url " + url + " at " + position); }
      @Override public void onFlag(boolean live) { lines.add("noseek live=" + live); }
      @Override public void onFlagLong(boolean live, long duration) { lines.add("osaseek live=" + live + " " + duration); }
      @Override public void onToggle(boolean live) { lines.add("nativeseek live=" + live); }
      /**
       * A problem line holds the status code, whether the status matches "admin", and whether it
       * is normal.
       */
      @Override public void accept(StatusInfo status) { lines.add("problem " + status.getStatusCode() + " " + status.matchesStatus("admin") + " " + status.isNormal()); }
      @Override public void onError(String authId) { lines.add("authid " + authId); }

      String next() throws InterruptedException {
         String line = lines.poll(10, TimeUnit.SECONDS);
         // On timeout the marker "(nothing)" is returned so a failed assertion shows it instead of
         // null.
         return line == null ? "(nothing)" : line;
      }
   }

   RelaycastClient sua;

   @After
   public void stopStandIn() {
      // Runs after every test, failed ones too, so no RelaycastClient outlives its test.
      if (sua != null) sua.stop();
   }

   /** Starts the SDK as the front end does and requests play of the link; system events go to system. */
   static StreamHandle play(int port, String link, Record system, Record events) {
      // The system recorder is passed as the problem listener here and also set as the connect
      // listener below.
      StreamPlayer player = StreamFactory.create(new Port(port), null, new ObjectHashMap(), system, true, "watchows");
      player.client.setConnectListener(system);
      player.client.sendCommand("androidmediaplayer", "androidmediaplayer", "35", "url");
      player.client.openSocket(player.session);
      StreamHandle handle = player.open(link);
      // The stream's events go to the events recorder before any task is scheduled.
      handle.stream.dispatch(events);
      // The listener task is scheduled ahead of the play request on the same component, so it is
      // in place when play starts.
      handle.stream.octo.sync.scheduleMT(new SetListenerTask(handle.stream, new PlayerListener(handle, events)));
      handle.stream.octo.sync.scheduleMT(new RequestPlayTask(handle.stream));
      return handle;
   }

   /** A source playlist of two segments, 15.5 s in all, ending with the given lines. */
   static File playlist(String end) throws Exception {
      File source = File.createTempFile("stream", ".m3u8");
      source.deleteOnExit();
      // The segments last 10.0 s and 5.5 s, so a finished playlist is expected to report 15500 ms;
      // without #EXT-X-ENDLIST the tests expect it reported as live.
      Files.write(source.toPath(), ("#EXTM3U\n#EXTINF:10.0,\nseg0.ts\n#EXTINF:5.5,\nseg1.ts\n" + end).getBytes(StandardCharsets.UTF_8));
      return source;
   }

   @Test
   public void playHandsTheStandInsPlayerUrlWithDurationAndLiveFlagToTheListener() throws Exception {
      File source = playlist("#EXT-X-ENDLIST\n");
      // The authid option given at start comes back through onError on the system recorder, ahead
      // of the stream's events.
      sua = RelaycastClient.start("-authid:alice");
      Record system = new Record();
      Record events = new Record();
      play(sua.osaPort(), source.toURI().toString(), system, events);

      assertEquals("authid alice", system.next());
      assertEquals("osaseek live=false 15500", events.next());
      assertEquals("duration 15500", events.next());
      String url = events.next();
      // The player URL is on the loopback address with a numeric port and path id, and -1 as the
      // position when no offset was asked for.
      assertTrue(url, url.matches("url http://127\\.0\\.0\\.1:\\d+/play/\\d+/index\\.m3u8 at -1"));
      InputStream in = new URL(url.split(" ")[1]).openStream();
      String playlist = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
      in.close();
      // The served playlist must name seg1.ts as an absolute URL, resolved against the source
      // file's own URL.
      assertTrue(playlist, playlist.contains(new URL(source.toURI().toURL(), "seg1.ts").toString()));
   }

   @Test
   public void aDenialReachesTheSystemsProblemListener() throws Exception {
      sua = RelaycastClient.start("-deny:authexpired");
      Record system = new Record();
      play(sua.osaPort(), "file:/nowhere.m3u8", system, new Record());

      // The denial goes to the system recorder: code 40109, matching "admin", not normal.
      assertEquals("problem 40109 true false", system.next());
   }

   @Test
   public void aStreamProblemReachesTheStreamsProblemListener() throws Exception {
      sua = RelaycastClient.start();
      Record system = new Record();
      Record events = new Record();
      // The problem query parameter makes the stream, not the system, report problem 40020; the
      // system first gets the relay's default authid.
      play(sua.osaPort(), "file:/nowhere.m3u8?problem=geofilter", system, events);

      assertEquals("authid relay-user", system.next());
      assertEquals("problem 40020 true false", events.next());
   }

   @Test
   public void aSeekPlaysAgainFromTheOffsetTheClientConfirms() throws Exception {
      sua = RelaycastClient.start();
      Record events = new Record();
      StreamHandle handle = play(sua.osaPort(), playlist("#EXT-X-ENDLIST\n").toURI().toString(), new Record(), events);
      // Skips the osaseek and duration lines to reach the first play URL.
      events.next();
      events.next();
      String first = events.next();

      // A seek to 5000 ms is scheduled on the stream's component and answered by a new play
      // request at that position.
      handle.stream.octo.sync.scheduleMT(new PlayOffsetTask(handle.stream, 5000));
      String second = events.next();
      assertTrue(second, second.endsWith(" at 5000"));
      // The URL part before " at " must differ from the first one, so the seek leads to a new
      // player URL rather than the old one.
      assertTrue(first + " then " + second, !first.startsWith(second.substring(0, second.indexOf(" at "))));
   }

   @Test
   public void aLiveStreamIsReportedLiveWithoutDuration() throws Exception {
      sua = RelaycastClient.start();
      Record events = new Record();
      play(sua.osaPort(), playlist("").toURI().toString(), new Record(), events);

      // A playlist without an end tag reports live with no duration line before the play URL.
      assertEquals("noseek live=true", events.next());
      String url = events.next();
      assertTrue(url, url.startsWith("url http://127.0.0.1:") && url.endsWith(" at -1"));
   }
}
