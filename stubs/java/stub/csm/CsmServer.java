/*
 * Stand-in for the CSM subscription server (login, session, user info, device info, version check,
 * country lookup, tracker input, push registration) on 127.0.0.1. Users and products come from
 * stubs/data/csm/csm.json. Every user is unpaid: no product is active unless a test calls
 * setSubscription, or a purchase arrives signed with the key a test set. Paths are those of the
 * csm_*_path string resources (and the app's csm_purchase_path):
 *   GET  /csm/session                        {"session_id": new id}
 *   POST /csm/login      username, password, session_id, device_id     {"status":"ok"} or an error
 *   GET  /csm/user       session_id (a logged-in session) or auth_id   the account JSON (api_version 2)
 *   GET  /csm/device     auth_id, device_info (JSON): kept as the user's device  {"status":"ok"}
 *   GET  /csm/client     client_info (JSON): {"status":"ok"}, or for a versioncode below the data's
 *                        client.min_version_code {"status":"error","message":{type,title,body}}
 *   GET  /csm/push                           {"status":"ok"}
 *   GET  /csm/country                        the country code
 *   POST /csm/tracker    data={"user":{...},"events":[...]}            {"status":"ok"}
 *   POST /csm/signup     username, password, session_id: a new user, the session logged in with it
 *   POST /csm/purchase   auth_id, purchase_data, signature: a store purchase of the product whose
 *                        in_app_purchase.android_sku it names makes that product paid for 30 days, if
 *                        the signature is the publisher key's (none is valid until a test calls
 *                        setPublisherKey)
 * Run: java stub.csm.CsmServer [port] [data dir]; port 0 picks a free one.
 */
package stub.csm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class CsmServer implements HttpHandler {

    private final HttpServer server;
    private final JSONObject data;

    /** Session id to the user logged in with it, or to "" before the login. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Authentication id to user name. */
    private final Map<String, String> authIds = new HashMap<String, String>();
    /** User name to device id. */
    private final Map<String, String> devices = new HashMap<String, String>();
    /** User name to the device info JSON last received. */
    private final Map<String, String> deviceInfos = new HashMap<String, String>();
    /** "user/product" to the subscription's expiry in epoch milliseconds. */
    private final Map<String, Long> subscriptions = new HashMap<String, Long>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** The store's publisher key (base64 X.509 RSA) that purchases must be signed with; none by default. */
    private String publisherKey = "";

    private CsmServer(int port, File dataDir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(dataDir, "csm/csm.json").toPath()),
                StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/csm/", this);
    }

    public static CsmServer start(int port, File dataDir) throws IOException, JSONException {
        CsmServer csmServer = new CsmServer(port, dataDir);
        csmServer.server.start();
        return csmServer;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Makes the user's product paid until the given time (epoch milliseconds).
     */
    public synchronized void setSubscription(String username, String productId, long expiresAtMillis) {
        subscriptions.put(username + "/" + productId, expiresAtMillis);
    }

    /**
     * Sets the publisher key (base64 X.509 RSA) that accounts carry and store purchases must be signed with.
     */
    public synchronized void setPublisherKey(String base64Key) {
        publisherKey = base64Key;
    }

    /** Whether the user exists (from the data or registered since). */
    public synchronized boolean hasUser(String username) throws JSONException {
        return findUser(username) != null;
    }

    /** The device info JSON received for the user, or null. */
    public synchronized String deviceInfo(String username) {
        return deviceInfos.get(username);
    }

    /** The requests received so far, as "METHOD path?query". */
    public List<String> requests() {
        return new ArrayList<String>(requests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery));
            Map<String, String> params = parseQuery(rawQuery);
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseQuery(read(exchange.getRequestBody())));
            }
            if (path.equals("/csm/session")) {
                replyJson(exchange, new JSONObject().put("session_id", newSession()));
            } else if (path.equals("/csm/login")) {
                replyJson(exchange, login(params));
            } else if (path.equals("/csm/user")) {
                replyJson(exchange, account(params));
            } else if (path.equals("/csm/signup")) {
                replyJson(exchange, signup(params));
            } else if (path.equals("/csm/purchase")) {
                replyJson(exchange, purchase(params));
            } else if (path.equals("/csm/country")) {
                reply(exchange, 200, "text/plain", data.getString("country"));
            } else if (path.equals("/csm/tracker")) {
                new JSONObject(value(params, "data"));
                replyJson(exchange, ok());
            } else if (path.equals("/csm/device")) {
                replyJson(exchange, device(params));
            } else if (path.equals("/csm/client")) {
                replyJson(exchange, client(params));
            } else if (path.equals("/csm/push")) {
                replyJson(exchange, ok());
            } else {
                reply(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    private synchronized String newSession() {
        String id = UUID.randomUUID().toString();
        sessions.put(id, "");
        return id;
    }

    private synchronized JSONObject login(Map<String, String> params) throws JSONException {
        String session = value(params, "session_id");
        JSONObject user = findUser(value(params, "username"));
        if (!sessions.containsKey(session)) {
            return error("Unknown session");
        }
        if (user == null || !user.getString("password").equals(value(params, "password"))) {
            return error("Invalid user name or password");
        }
        sessions.put(session, user.getString("username"));
        devices.put(user.getString("username"), value(params, "device_id"));
        return ok();
    }

    private synchronized JSONObject device(Map<String, String> params) throws JSONException {
        String username = authIds.get(value(params, "auth_id"));
        if (username == null) {
            return error("Unknown authentication id");
        }
        String info = value(params, "device_info");
        new JSONObject(info);
        deviceInfos.put(username, info);
        return ok();
    }

    /** The version check: a client below the minimum version code is told to update. */
    private JSONObject client(Map<String, String> params) throws JSONException {
        JSONObject client = data.getJSONObject("client");
        if (new JSONObject(value(params, "client_info")).getInt("versioncode") < client.getInt("min_version_code")) {
            return new JSONObject().put("status", "error").put("message", client.getJSONObject("update_message"));
        }
        return ok();
    }

    private synchronized JSONObject signup(Map<String, String> params) throws JSONException {
        String session = value(params, "session_id");
        String username = value(params, "username");
        if (!sessions.containsKey(session)) {
            return error("Unknown session");
        }
        if (username.isEmpty() || value(params, "password").isEmpty()) {
            return error("User name and password are required");
        }
        if (findUser(username) != null) {
            return error("User name already taken");
        }
        data.getJSONArray("users").put(new JSONObject()
                .put("username", username)
                .put("password", value(params, "password"))
                .put("age", "18")
                .put("user_min_age_pin_limit", "18")
                .put("age_pin", "")
                .put("age_verification_enabled", "false"));
        sessions.put(session, username);
        return ok();
    }

    private synchronized JSONObject purchase(Map<String, String> params) throws JSONException {
        String username = authIds.get(value(params, "auth_id"));
        if (username == null) {
            return error("Unknown authentication id");
        }
        String purchaseData = value(params, "purchase_data");
        if (!validSignature(purchaseData, value(params, "signature"))) {
            return error("Invalid purchase signature");
        }
        String sku = new JSONObject(purchaseData).optString("productId");
        JSONArray products = data.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONObject inApp = product.optJSONObject("in_app_purchase");
            if (inApp != null && inApp.optString("android_sku").equals(sku)) {
                subscriptions.put(username + "/" + product.getString("product_id"),
                        System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
                return ok();
            }
        }
        return error("Unknown product: " + sku);
    }

    private boolean validSignature(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publisherKey)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException e) {
            return false;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * The account of a logged-in session (a new authentication id) or of an authentication id.
     */
    private synchronized JSONObject account(Map<String, String> params) throws JSONException {
        String username;
        String authId = value(params, "auth_id");
        if (params.containsKey("session_id")) {
            username = sessions.get(value(params, "session_id"));
            if (username == null || username.isEmpty()) {
                return error("Not logged in");
            }
            authId = UUID.randomUUID().toString().replace("-", "");
            authIds.put(authId, username);
        } else {
            username = authIds.get(authId);
            if (username == null) {
                return error("Unknown authentication id");
            }
        }
        JSONObject user = findUser(username);
        JSONObject userJson = new JSONObject()
                .put("device_id", devices.containsKey(username) ? devices.get(username) : "")
                .put("device_name", "")
                .put("username", username)
                .put("authentication_id", authId)
                .put("android_publisher_license_key", publisherKey)
                .put("update_interval", data.getString("update_interval"))
                .put("age", user.getString("age"))
                .put("user_min_age_pin_limit", user.getString("user_min_age_pin_limit"))
                .put("age_pin", user.getString("age_pin"))
                .put("age_verification_enabled", user.getString("age_verification_enabled"));
        JSONArray products = data.getJSONArray("products");
        JSONArray subscriptionsJson = new JSONArray();
        long now = System.currentTimeMillis();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = new JSONObject(products.getJSONObject(i).toString());
            Long expires = subscriptions.get(username + "/" + product.getString("product_id"));
            boolean active = expires != null && expires > now;
            product.put("product_active", Boolean.toString(active));
            if (active) {
                String authInfo = "user=" + username + ",product=" + product.getString("product_id") + ",hardexpire=" + expires;
                product.put("expiry_policy", new JSONObject()
                        .put("type", "date")
                        .put("expiration_date", Long.toString(expires / 1000))
                        .put("time_left", Long.toString((expires - now) / 1000)));
                product.put("cdn", new JSONObject()
                        .put("authentication_expiry", Long.toString(expires / 1000))
                        .put("cdn_id", "stub")
                        .put("authinfo", authInfo)
                        .put("hash", sha1(authInfo)));
            }
            subscriptionsJson.put(product);
        }
        SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        return new JSONObject()
                .put("api_version", "2")
                .put("user", userJson)
                .put("configuration", data.getJSONObject("configuration"))
                .put("server_time", serverTime.format(new Date(now)))
                .put("subscriptions", subscriptionsJson);
    }

    private JSONObject findUser(String username) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("username").equals(username)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("status", "ok");
    }

    private static JSONObject error(String description) throws JSONException {
        return new JSONObject().put("status", "error").put("description", description);
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void replyJson(HttpExchange exchange, JSONObject body) throws IOException {
        reply(exchange, 200, "application/json", body.toString());
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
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

    /** The client puts some values (JSON) into its GET parameters unencoded, so a value may hold a raw '%'. */
    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new HashMap<String, String>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(decode(name), decode(value));
            }
        }
        return result;
    }

    private static String decode(String text) throws UnsupportedEncodingException {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static void main(String[] args) throws IOException, JSONException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18602;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
        System.out.println("CSM server: " + start(port, dataDir).baseUrl());
    }
}
