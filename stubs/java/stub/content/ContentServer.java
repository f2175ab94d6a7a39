/*
 * Stand-in for the Fuugo content server: the home screen XML, the playlist and EPG XML and the
 * catalogue and search JSON that the app fetches over plain HTTP. It serves the documents kept in
 * stubs/data on 127.0.0.1; "${server}" in a document becomes this server's base URL.
 *   GET /<path>                         the data file <path> (home screens, playlists, catalog.json)
 *   GET /epg?day=yyyy-MM-dd&epg_id=<id> epg/<id>.xml with "${day}" set to the requested day
 *   GET /search?q=&type=&start=         the rows of catalog.json whose title or description holds q
 *                                       (and whose contentType is one of the comma-separated types)
 * Run: java stub.content.ContentServer [port] [data dir]; port 0 picks a free one.
 */
package stub.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ContentServer implements HttpHandler {

    /** Rows per search answer. */
    static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final File dataDir;

    private ContentServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
    }

    public static ContentServer start(int port, File dataDir) throws IOException {
        ContentServer contentServer = new ContentServer(port, dataDir);
        contentServer.server.start();
        return contentServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.equals("/epg")) {
                File file = new File(dataDir, "epg/" + query.get("epg_id") + ".xml");
                String day = query.get("day");
                if (day == null || !day.matches("\\d{4}-\\d{2}-\\d{2}") || !file.isFile()) {
                    reply(exchange, 404, "text/plain", "no EPG for " + query);
                } else {
                    reply(exchange, 200, "text/xml", read(file).replace("${day}", day));
                }
            } else if (path.equals("/search")) {
                reply(exchange, 200, "application/json", search(query));
            } else {
                File file = new File(dataDir, path);
                if (path.contains("..") || !file.isFile()) {
                    reply(exchange, 404, "text/plain", "not found: " + path);
                } else {
                    reply(exchange, 200, path.endsWith(".json") ? "application/json" : "text/xml", read(file));
                }
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    private String search(Map<String, String> query) throws IOException, JSONException {
        String text = value(query, "q").toLowerCase(Locale.ROOT);
        List<String> types = Arrays.asList(value(query, "type").split(" *, *"));
        int start = 0;
        try {
            start = Math.max(0, Integer.parseInt(value(query, "start")));
        } catch (NumberFormatException e) {
            // no start: the first page
        }
        JSONArray rows = new JSONObject(read(new File(dataDir, "catalog.json"))).getJSONArray("data");
        JSONArray hits = new JSONArray();
        int found = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String type = row.optString("contentType").replace("content:", "");
            boolean typeMatches = types.contains("") || types.contains(type);
            boolean textMatches = row.optString("title").toLowerCase(Locale.ROOT).contains(text)
                    || row.optString("description").toLowerCase(Locale.ROOT).contains(text);
            if (typeMatches && textMatches) {
                if (found >= start && hits.length() < PAGE_SIZE) {
                    hits.put(row);
                }
                found++;
            }
        }
        return new JSONObject()
                .put("info", new JSONObject().put("found", found).put("max_size", PAGE_SIZE))
                .put("data", hits)
                .toString();
    }

    private String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", baseUrl());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String value(Map<String, String> query, String name) {
        String value = query.get(name);
        return value == null ? "" : value.trim();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("content server: " + start(port, dataDir).baseUrl());
    }
}
