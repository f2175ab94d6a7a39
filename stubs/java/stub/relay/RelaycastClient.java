/*
 * Stand-in for the native streaming client "RelaycastClient" (the SUA) that StreamService installs
 * and execs, and that the app's streaming client (app.stream) talks to. It speaks the client's XML
 * protocol on loopback TCP, one document per zero-terminated frame:
 *   started with -dalvikport:<P>  it connects back to 127.0.0.1:P and sends
 *                                 <e id="d1" cmd="open" type="dalvik" osaport="N" sendnwevents="true"/>,
 *                                 takes nwstatus, and quits on shutdownclient or when that link closes;
 *   on its osaport N              it answers prirono-connect with prirono-accept authid (or prirono-deny
 *                                 with a <problem/> when the version is not v1 or it is told to deny),
 *                                 then, per session id: open type=pull -> isopen, playertype -> selplayertype
 *                                 (the first player offered), listen -> listeninfo, play -> url, stop2 ->
 *                                 isstopped2, close -> close.
 * The stream link (unexpandedoctolink, castlink://<source>) names an HLS playlist (http:, file:, or a
 * deeplink's prirono://host/path, read as http://host/path). The client reads it: with #EXT-X-ENDLIST
 * it is on demand and its duration is the sum of its #EXTINF, else live. It relays it: the player url
 * is http://127.0.0.1:<its http port>/play/<n>/index.m3u8, which
 * serves the source playlist with absolute segment urls. A link with ?problem=<code> (geofilter,
 * authexpired, authduplicate, nopermission are admin problems) or a source it cannot read ends the
 * play with isstopped2 carrying that problem.
 * Run: java stub.relay.RelaycastClient [-dalvikport:<P>] [-authid:<id>] [-deny:<code>]; without a
 * dalvik port it prints "osaport N" and runs until stdin closes.
 */
package stub.relay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class RelaycastClient implements HttpHandler {

    /** Problems of the rights kind, reported in category "admin". */
    static final String ADMIN_CODES = " geofilter authexpired authduplicate nopermission ";

    private final ServerSocket osa;
    private final HttpServer http;
    private final String authId;
    private volatile String denyCode;
    private Socket dalvik;
    /** Relayed playlists by path. */
    private final Map<String, String> playlists = new HashMap<String, String>();
    private int played;
    private volatile boolean stopped;

    private RelaycastClient(String authId, String denyCode) throws IOException {
        this.authId = authId;
        this.denyCode = denyCode;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        osa = new ServerSocket(0, 50, loopback);
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/play/", this);
        http.start();
    }

    /** Starts the client with the command line it is given. */
    public static RelaycastClient start(String... args) throws IOException {
        String authId = "relay-user";
        String deny = null;
        int dalvikPort = -1;
        for (String arg : args) {
            if (arg.startsWith("-dalvikport:")) dalvikPort = Integer.parseInt(arg.substring(12));
            else if (arg.startsWith("-authid:")) authId = arg.substring(8);
            else if (arg.startsWith("-deny:")) deny = arg.substring(6);
        }
        final RelaycastClient client = new RelaycastClient(authId, deny);
        thread("osa-accept", new Runnable() {
            public void run() {
                client.acceptLoop();
            }
        });
        if (dalvikPort >= 0) client.openDalvik(dalvikPort);
        return client;
    }

    public int osaPort() {
        return osa.getLocalPort();
    }

    /** From now on, handshakes are denied with this problem code (null accepts again). */
    public void deny(String code) {
        denyCode = code;
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized void stop() {
        if (stopped) return;
        stopped = true;
        closeQuietly(osa);
        closeQuietly(dalvik);
        http.stop(0);
        notifyAll();
    }

    public static void main(String[] args) throws Exception {
        RelaycastClient client = start(args);
        boolean withDalvik = client.dalvik != null;
        if (!withDalvik) {
            System.out.println("osaport " + client.osaPort());
            System.out.flush();
            while (System.in.read() >= 0) {
                // runs until stdin closes
            }
            client.stop();
        }
        synchronized (client) {
            while (!client.stopped) client.wait();
        }
        System.exit(0);
    }

    // ---- the service link

    private void openDalvik(int port) throws IOException {
        dalvik = new Socket(InetAddress.getByName("127.0.0.1"), port);
        final OutputStream out = dalvik.getOutputStream();
        send(out, "<e id=\"d1\" cmd=\"open\" type=\"dalvik\" osaport=\"" + osaPort()
            + "\" sendnwevents=\"true\"/>");
        final InputStream in = dalvik.getInputStream();
        thread("dalvik", new Runnable() {
            public void run() {
                try {
                    for (Element e = read(in); e != null; e = read(in)) {
                        String cmd = e.getAttribute("cmd");
                        if (cmd.equals("shutdownclient") || cmd.equals("close")) break;
                        if (cmd.equals("nwstatus")) log("network " + e.getAttribute("state"));
                    }
                } catch (IOException ex) {
                    log("dalvik link: " + ex);
                }
                stop();
            }
        });
    }

    // ---- the app's control connections

    private void acceptLoop() {
        while (!stopped) {
            try {
                final Socket socket = osa.accept();
                thread("osa", new Runnable() {
                    public void run() {
                        new Control(socket).run();
                    }
                });
            } catch (IOException ex) {
                if (!stopped) log("accept: " + ex);
            }
        }
    }

    /** What the client knows of a stream link. */
    static final class Stream {
        boolean live;
        long durationMs = -1;
        String playlist;
        String problem;
    }

    /** One control connection of the app. */
    final class Control {
        final Socket socket;
        OutputStream out;
        final Map<String, Stream> streams = new HashMap<String, Stream>();

        Control(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                InputStream in = socket.getInputStream();
                out = socket.getOutputStream();
                Element hello = read(in);
                if (hello == null || !handshake(hello)) return;
                for (Element e = read(in); e != null; e = read(in)) {
                    answer(e);
                }
            } catch (IOException ex) {
                log("control connection: " + ex);
            } finally {
                closeQuietly(socket);
            }
        }

        boolean handshake(Element hello) throws IOException {
            String versions = " " + hello.getAttribute("supportedversions").replace(',', ' ') + " ";
            String code = !hello.getTagName().equals("prirono-connect") || !versions.contains(" v1 ")
                ? "version" : denyCode;
            if (code == null) {
                send(out, "<prirono-accept authid=\"" + authId + "\"/>");
                return true;
            }
            send(out, "<prirono-deny>" + problem(code, "connection denied: " + code) + "</prirono-deny>");
            return false;
        }

        void answer(Element e) throws IOException {
            String id = e.getAttribute("id");
            String cmd = e.getAttribute("cmd");
            Stream stream = streams.get(id);
            if (cmd.equals("open")) {
                if (!"pull".equals(e.getAttribute("type"))) {
                    reply(id, "close", "", problem("protocol", "unknown session type " + e.getAttribute("type")));
                    return;
                }
                streams.put(id, read(e.getAttribute("unexpandedoctolink")));
                reply(id, "isopen", " protocol2=\"true\" authid=\"" + authId + "\"", null);
            } else if (stream == null) {
                log("no session " + id + " for " + cmd);
            } else if (cmd.equals("playertype")) {
                NodeList players = e.getElementsByTagName("player");
                if (players.getLength() > 0) {
                    String player = ((Element) players.item(0)).getAttribute("id");
                    reply(id, "selplayertype", " player=\"" + player + "\" nativeseek=\"false\" osaseek=\"true\"", null);
                }
            } else if (cmd.equals("listen")) {
                if (stream.problem == null) {
                    reply(id, "listeninfo", " type=\"" + (stream.live ? "live" : "ond") + "\""
                        + (stream.live ? "" : " duration=\"" + stream.durationMs + "\"")
                        + " wallclock=\"" + System.currentTimeMillis() + "\"", null);
                }
            } else if (cmd.equals("play")) {
                String pid = e.getAttribute("pid");
                if (stream.problem != null) {
                    reply(id, "isstopped2", " pid=\"" + pid + "\"", stream.problem);
                } else {
                    reply(id, "url", " pid=\"" + pid + "\" playerurl=\"" + relay(stream) + "\" duration=\""
                        + stream.durationMs + "\"" + seek(e), null);
                }
            } else if (cmd.equals("stop2")) {
                reply(id, "isstopped2", " pid=\"" + e.getAttribute("pid") + "\"", null);
            } else if (cmd.equals("close")) {
                streams.remove(id);
                reply(id, "close", "", null);
            }
        }

        /** Where the url starts, from the play's seek request. */
        String seek(Element play) {
            NodeList ond = play.getElementsByTagName("ondseek");
            if (ond.getLength() > 0 && "mt".equals(((Element) ond.item(0)).getAttribute("scale"))) {
                return " seekoffset=\"" + ((Element) ond.item(0)).getAttribute("value") + "\"";
            }
            NodeList live = play.getElementsByTagName("liveseek");
            if (live.getLength() > 0 && ((Element) live.item(0)).hasAttribute("extralatency")) {
                return " extralatency=\"" + ((Element) live.item(0)).getAttribute("extralatency") + "\"";
            }
            return "";
        }

        void reply(String id, String cmd, String attributes, String problem) throws IOException {
            String head = "<e id=\"" + id + "\" cmd=\"" + cmd + "\"" + attributes;
            send(out, problem == null ? head + "/>" : head + ">" + problem + "</e>");
        }
    }

    /** Reads the stream a link names. */
    Stream read(String link) {
        Stream stream = new Stream();
        // castlink://<source>; a prirono://host/path source is the playlist at http://host/path
        String source = link.replaceFirst("^castlink://", "").replaceFirst("^prirono://", "http://");
        int query = source.indexOf("problem=");
        if (query >= 0) {
            String code = source.substring(query + 8).split("&")[0];
            stream.problem = problem(code, "stream problem " + code);
            return stream;
        }
        try {
            InputStream in = new URL(source).openStream();
            String text;
            try {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
            if (!text.startsWith("#EXTM3U")) throw new IOException("not an HLS playlist: " + source);
            StringBuilder relayed = new StringBuilder();
            long seconds = 0;
            for (String line : text.split("\r?\n")) {
                if (line.startsWith("#EXTINF:")) {
                    seconds += Math.round(1000 * Double.parseDouble(line.substring(8).split(",")[0]));
                } else if (line.length() > 0 && !line.startsWith("#")) {
                    line = new URL(new URL(source), line).toString();
                }
                relayed.append(line).append('\n');
            }
            stream.live = !text.contains("#EXT-X-ENDLIST");
            stream.durationMs = stream.live ? -1 : seconds;
            stream.playlist = relayed.toString();
        } catch (IOException | RuntimeException ex) {
            stream.problem = problem("unavailable", "cannot read " + source + ": " + ex.getMessage());
        }
        return stream;
    }

    /** Serves the stream's playlist under a new path and returns its url. */
    synchronized String relay(Stream stream) {
        String path = "/play/" + (++played) + "/index.m3u8";
        playlists.put(path, stream.playlist);
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String playlist;
        synchronized (this) {
            playlist = playlists.get(exchange.getRequestURI().getPath());
        }
        byte[] body = (playlist == null ? "not found" : playlist).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
            playlist == null ? "text/plain" : "application/vnd.apple.mpegurl");
        exchange.sendResponseHeaders(playlist == null ? 404 : 200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- protocol helpers

    /** A <problem/> element for a problem code. */
    static String problem(String code, String message) {
        boolean admin = ADMIN_CODES.contains(" " + code + " ");
        int status = code.equals("geofilter") ? 40020 : admin ? 40109
            : code.equals("unavailable") ? 40008 : 40104;
        return "<problem category=\"" + (admin ? "admin" : code.equals("unavailable") ? "stream" : "error")
            + "\" code=\"" + code + "\" statuscode=\"" + status + "\" message=\""
            + message.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>";
    }

    static void send(OutputStream out, String xml) throws IOException {
        synchronized (out) {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.write(0);
            out.flush();
        }
    }

    /** Reads one zero-terminated document; null at the end of the stream. */
    static Element read(InputStream in) throws IOException {
        ByteArrayOutputStream doc = new ByteArrayOutputStream();
        for (int b = in.read(); b != 0; b = in.read()) {
            if (b < 0) return null;
            doc.write(b);
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(doc.toByteArray())).getDocumentElement();
        } catch (Exception ex) {
            throw new IOException("bad document: " + doc, ex);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) all.write(buffer, 0, n);
        return all.toByteArray();
    }

    static void thread(String name, Runnable task) {
        Thread thread = new Thread(task, "relaycast-" + name);
        thread.setDaemon(true);
        thread.start();
    }

    static void closeQuietly(java.io.Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException ex) {
            // already closed
        }
    }

    static void log(String line) {
        System.err.println("RelaycastClient: " + line);
    }
}
