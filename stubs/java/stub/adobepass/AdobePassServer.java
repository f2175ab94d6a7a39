/*
 * Stand-in for the Adobe Pass (TV Everywhere) sign-in service, the MVPDs' login pages and the app's
 * own MVPD list and media-token servers, on 127.0.0.1. Requestors, MVPDs and their users come from
 * stubs/data/adobepass/adobepass.json. No resource is authorized unless a test calls grantAuthorization.
 * The AccessEnabler stand-in (com.adobe.adobepass.accessenabler.api.AccessEnabler) talks to /adobepass/sp:
 *   GET  /adobepass/sp/config?requestor_id=           {"mvpds":[{id,displayName,logoUrl}]} or 404
 *   GET  /adobepass/sp/authenticate/saml?requestor_id=&mvpd_id=&device_id=&redirect_url=
 *                                                      the MVPD's login page (a form)
 *   POST /adobepass/sp/authenticate/login             the form: right user and password sign the device
 *                                                      in and redirect to redirect_url; else the form again
 *   GET  /adobepass/sp/tokens/authn?requestor_id=&device_id=   {"authn_token","mvpd_id","expires"} or an error
 *   GET  /adobepass/sp/authorize?requestor_id=&authn_token=&resource_id=   {"token"} or
 *                                                      {"error":"User not Authorized Error","details"}
 *   GET  /adobepass/sp/logout?requestor_id=&device_id=&redirect_url=      signs the device out
 * The app's settings point at:
 *   GET  /adobepass/mvpd-lists                        [{"whitelist":[ids]},{"blacklist":[ids]}]
 *   POST /adobepass/verify-token  reqid, token, resid, authid   {"status":"ok","auth"} for a media token
 *                                                      this server issued (once), else {"status","message"}
 *   GET  /adobepass/logo/<mvpd id>.png                a plain logo in the MVPD's colour
 * Run: java stub.adobepass.AdobePassServer [port] [data dir]; port 0 picks a free one (default 18608).
 */
package stub.adobepass;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class AdobePassServer implements HttpHandler {

    public static final int DEFAULT_PORT = 18608;

    private final HttpServer server;
    private final JSONObject data;

    /** "requestor/device" to the sign-in made there. */
    private final Map<String, SignIn> devices = new HashMap<String, SignIn>();
    /** Authentication token to sign-in. */
    private final Map<String, SignIn> authnTokens = new HashMap<String, SignIn>();
    /** Media token to "requestor/resource/mvpd/user". */
    private final Map<String, String> mediaTokens = new HashMap<String, String>();
    /** "mvpd/user/resource" that a test has granted. */
    private final Set<String> grants = new HashSet<String>();

    private static final class SignIn {
        final String requestor;
        final String mvpd;
        final String user;
        final String token = UUID.randomUUID().toString();
        final long expires;

        SignIn(String requestor, String mvpd, String user, long expires) {
            this.requestor = requestor;
            this.mvpd = mvpd;
            this.user = user;
            this.expires = expires;
        }
    }

    private AdobePassServer(int port, File dataDir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "adobepass/adobepass.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/adobepass/", this);
    }

    public static AdobePassServer start(int port, File dataDir) throws IOException, JSONException {
        AdobePassServer adobePassServer = new AdobePassServer(port, dataDir);
        adobePassServer.server.start();
        return adobePassServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Lets the MVPD's user watch the resource. */
    public synchronized void grantAuthorization(String mvpdId, String username, String resourceId) {
        grants.add(mvpdId + "/" + username + "/" + resourceId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseQuery(read(exchange.getRequestBody())));
            }
            String requestor = value(params, "requestor_id");
            if (path.equals("/adobepass/sp/config")) {
                config(exchange, requestor);
            } else if (path.equals("/adobepass/sp/authenticate/saml")) {
                loginPage(exchange, params, "");
            } else if (path.equals("/adobepass/sp/authenticate/login")) {
                login(exchange, params);
            } else if (path.equals("/adobepass/sp/tokens/authn")) {
                authnToken(exchange, requestor + "/" + value(params, "device_id"));
            } else if (path.equals("/adobepass/sp/authorize")) {
                authorize(exchange, requestor, value(params, "authn_token"), value(params, "resource_id"));
            } else if (path.equals("/adobepass/sp/logout")) {
                logout(exchange, requestor + "/" + value(params, "device_id"), value(params, "redirect_url"));
            } else if (path.equals("/adobepass/mvpd-lists")) {
                reply(exchange, 200, "application/json", data.getJSONArray("lists").toString());
            } else if (path.equals("/adobepass/verify-token")) {
                verify(exchange, params);
            } else if (path.startsWith("/adobepass/logo/") && path.endsWith(".png")) {
                logo(exchange, path.substring("/adobepass/logo/".length(), path.length() - 4));
            } else {
                reply(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    private void config(HttpExchange exchange, String requestor) throws IOException, JSONException {
        if (!isRequestor(requestor)) {
            replyJson(exchange, 404, new JSONObject().put("error", "Unknown requestor"));
            return;
        }
        JSONArray mvpds = new JSONArray();
        JSONArray all = data.getJSONArray("mvpds");
        for (int i = 0; i < all.length(); i++) {
            String id = all.getJSONObject(i).getString("id");
            mvpds.put(new JSONObject().put("id", id).put("displayName", all.getJSONObject(i).getString("displayName"))
                    .put("logoUrl", baseUrl() + "/adobepass/logo/" + id + ".png"));
        }
        replyJson(exchange, 200, new JSONObject().put("mvpds", mvpds));
    }

    private void loginPage(HttpExchange exchange, Map<String, String> params, String message)
            throws IOException, JSONException {
        JSONObject mvpd = findMvpd(value(params, "mvpd_id"));
        if (mvpd == null || !isRequestor(value(params, "requestor_id"))) {
            reply(exchange, 404, "text/html", "<html><body><p>Unknown TV provider</p></body></html>");
            return;
        }
        StringBuilder page = new StringBuilder("<html><head><title>").append(html(mvpd.getString("displayName")))
                .append(" sign-in</title></head><body><h1>").append(html(mvpd.getString("displayName")))
                .append("</h1><p>").append(html(message)).append("</p>")
                .append("<form method=\"post\" action=\"/adobepass/sp/authenticate/login\">");
        for (String name : new String[] {"requestor_id", "mvpd_id", "device_id", "redirect_url"}) {
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(html(value(params, name))).append("\"/>");
        }
        page.append("<input name=\"username\"/><input name=\"password\" type=\"password\"/>")
                .append("<input type=\"submit\" value=\"Sign in\"/></form></body></html>");
        reply(exchange, 200, "text/html", page.toString());
    }

    private void login(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String requestor = value(params, "requestor_id");
        JSONObject mvpd = findMvpd(value(params, "mvpd_id"));
        if (mvpd == null || !isRequestor(requestor) || !passwordMatches(mvpd, params)) {
            loginPage(exchange, params, "Wrong user name or password");
            return;
        }
        long expires = System.currentTimeMillis() + data.getLong("authn_ttl_seconds") * 1000;
        SignIn signIn = new SignIn(requestor, mvpd.getString("id"), value(params, "username"), expires);
        synchronized (this) {
            signOut(requestor + "/" + value(params, "device_id"));
            devices.put(requestor + "/" + value(params, "device_id"), signIn);
            authnTokens.put(signIn.token, signIn);
        }
        exchange.getResponseHeaders().set("Location", value(params, "redirect_url"));
        reply(exchange, 302, "text/plain", "");
    }

    private synchronized void authnToken(HttpExchange exchange, String device) throws IOException, JSONException {
        SignIn signIn = devices.get(device);
        if (signIn == null || signIn.expires < System.currentTimeMillis()) {
            replyJson(exchange, 401, new JSONObject().put("error", "User Not Authenticated Error"));
        } else {
            replyJson(exchange, 200, new JSONObject().put("authn_token", signIn.token).put("mvpd_id", signIn.mvpd)
                    .put("expires", signIn.expires));
        }
    }

    private synchronized void authorize(HttpExchange exchange, String requestor, String authnToken, String resource)
            throws IOException, JSONException {
        SignIn signIn = authnTokens.get(authnToken);
        if (signIn == null || !signIn.requestor.equals(requestor) || signIn.expires < System.currentTimeMillis()) {
            replyJson(exchange, 401, new JSONObject().put("error", "User Not Authenticated Error")
                    .put("details", "Sign in with a TV provider first"));
        } else if (!grants.contains(signIn.mvpd + "/" + signIn.user + "/" + resource)) {
            replyJson(exchange, 403, new JSONObject().put("error", "User not Authorized Error")
                    .put("details", "Your TV package does not include this programme"));
        } else {
            String token = UUID.randomUUID().toString();
            mediaTokens.put(token, requestor + "/" + resource + "/" + signIn.mvpd + "/" + signIn.user);
            replyJson(exchange, 200, new JSONObject().put("token", token));
        }
    }

    private void logout(HttpExchange exchange, String device, String redirectUrl) throws IOException {
        synchronized (this) {
            signOut(device);
        }
        if (redirectUrl.isEmpty()) {
            reply(exchange, 200, "text/html", "<html><body><p>Signed out</p></body></html>");
        } else {
            exchange.getResponseHeaders().set("Location", redirectUrl);
            reply(exchange, 302, "text/plain", "");
        }
    }

    private synchronized void verify(HttpExchange exchange, Map<String, String> params) throws IOException, JSONException {
        String grant = mediaTokens.remove(value(params, "token"));
        String prefix = value(params, "reqid") + "/" + value(params, "resid") + "/";
        if (grant == null || !grant.startsWith(prefix)) {
            replyJson(exchange, 200, new JSONObject().put("status", "invalid").put("message", "Invalid media token"));
        } else {
            replyJson(exchange, 200, new JSONObject().put("status", "ok").put("auth", grant.substring(prefix.length())));
        }
    }

    private void logo(HttpExchange exchange, String mvpdId) throws IOException, JSONException {
        JSONObject mvpd = findMvpd(mvpdId);
        if (mvpd == null) {
            reply(exchange, 404, "text/plain", "no logo: " + mvpdId);
            return;
        }
        // The real provider logos are artwork, but each one here is a 96 by 48 PNG filled with the
        // single colour that the data file gives for the MVPD and that Color.decode reads.
        BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(mvpd.getString("color")).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        png.writeTo(out);
        out.close();
    }

    private void signOut(String device) {
        SignIn old = devices.remove(device);
        if (old != null) {
            authnTokens.remove(old.token);
        }
    }

    private boolean isRequestor(String requestor) throws JSONException {
        JSONArray requestors = data.getJSONArray("requestors");
        for (int i = 0; i < requestors.length(); i++) {
            if (requestors.getString(i).equals(requestor)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject findMvpd(String id) throws JSONException {
        JSONArray mvpds = data.getJSONArray("mvpds");
        for (int i = 0; i < mvpds.length(); i++) {
            if (mvpds.getJSONObject(i).getString("id").equals(id)) {
                return mvpds.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean passwordMatches(JSONObject mvpd, Map<String, String> params) throws JSONException {
        JSONArray users = mvpd.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("username").equals(value(params, "username"))
                    && user.getString("password").equals(value(params, "password"))) {
                return true;
            }
        }
        return false;
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void replyJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        reply(exchange, status, "application/json", body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static String value(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return result;
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("Adobe Pass server: " + start(port, dataDir).baseUrl());
    }
}
