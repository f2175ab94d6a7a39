/*
 * Stand-in for Adobe AccessEnabler (com.adobe.adobepass.accessenabler.api.AccessEnabler), the TV
 * Everywhere sign-in SDK, which no registry serves. It is a small client of the stand-in sign-in
 * server (stub.adobepass.AdobePassServer) at the service provider URL the app hands to setRequestor:
 *   setRequestor          GET  <sp>/config: the requestor's MVPDs (setRequestorComplete 1, else 0)
 *   getAuthentication     a valid authentication token: status 1; else the MVPD list (displayProviderDialog)
 *   setSelectedProvider   the MVPD's login page <sp>/authenticate/saml?... (navigateToUrl); null or an
 *                         unknown id: "Provider not Selected Error"
 *   getAuthenticationToken GET <sp>/tokens/authn: the token the login page left for this device, else
 *                         "User Not Authenticated Error"
 *   getAuthorization      GET  <sp>/authorize: a short media token (setToken) or the server's refusal
 *                         (tokenRequestFailed); the server refuses unless a test granted the resource
 *   logout                forgets the token and opens <sp>/logout
 * The login page ends with a redirect to ADOBEPASS_REDIRECT_URL (decoded). Delegate calls arrive on the
 * main thread; network calls run on their own threads.
 */
package com.adobe.adobepass.accessenabler.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.UUID;

public class AccessEnabler {

    /** Where the login page sends the browser when the user has signed in (URL-encoded). */
    public static final String ADOBEPASS_REDIRECT_URL = "adobepass.standin%3A%2F%2Fauthn.done";

    private static final String TAG = "AccessEnabler";

    public static final class Factory {

        private static AccessEnabler instance;

        public static synchronized AccessEnabler getInstance(Context context) throws AccessEnablerException {
            if (context == null) {
                throw new AccessEnablerException("no context");
            }
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (instance == null || instance.context != app) {
                instance = new AccessEnabler(app);
            }
            return instance;
        }
    }

    private final Context context;
    private final SharedPreferences prefs;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    private IAccessEnablerDelegate delegate;
    private boolean logging;

    private String requestorId;
    private String spUrl;
    private ArrayList<Mvpd> mvpds;
    private Mvpd selectedMvpd;

    private String authnToken;
    private long authnExpires;

    private AccessEnabler(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("adobepass.standin", Context.MODE_PRIVATE);
    }

    /**
     * This stub always gives this fixed string, unlike the real SDK, which reports its own
     * version.
     */
    public String getVersion() {
        return "stand-in 1.0";
    }

    public void enableLogging(boolean enabled) {
        logging = enabled;
    }

    public void setDelegate(IAccessEnablerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setRequestor(final String requestorId, final String signedRequestorId, ArrayList<String> spUrls)
            throws AccessEnablerException {
        if (requestorId == null || spUrls == null || spUrls.isEmpty()) {
            throw new AccessEnablerException("requestor id and service provider url are required");
        }
        final String sp = spUrls.get(0);
        new Worker() {
            @Override
            void work() throws Exception {
                JSONObject config = get(sp + "/config?requestor_id=" + Uri.encode(requestorId)
                        + "&signed_requestor_id=" + Uri.encode(signedRequestorId == null ? "" : signedRequestorId));
                final ArrayList<Mvpd> list = new ArrayList<Mvpd>();
                JSONArray array = config == null ? null : config.optJSONArray("mvpds");
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(Mvpd.deserialze(array.getJSONObject(i).toString()));
                }
                final boolean ok = array != null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            AccessEnabler.this.requestorId = requestorId;
                            AccessEnabler.this.spUrl = sp;
                            mvpds = list;
                        }
                        delegate.setRequestorComplete(ok ? 1 : 0);
                    }
                });
            }

            @Override
            void failed(Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.setRequestorComplete(0);
                    }
                });
            }
        }.start();
    }

    public void checkAuthentication() {
        post(new Runnable() {
            @Override
            public void run() {
                reportAuthentication();
            }
        });
    }

    public void getAuthentication() {
        post(new Runnable() {
            @Override
            public void run() {
                if (requestorId == null) {
                    delegate.setAuthenticationStatus(0, "Generic Authentication Error");
                } else if (hasAuthentication()) {
                    delegate.setAuthenticationStatus(1, "");
                } else {
                    delegate.displayProviderDialog(new ArrayList<Mvpd>(mvpds));
                }
            }
        });
    }

    public void setSelectedProvider(final String mvpdId) {
        post(new Runnable() {
            @Override
            public void run() {
                selectedMvpd = null;
                for (int i = 0; mvpds != null && mvpdId != null && i < mvpds.size(); i++) {
                    if (mvpds.get(i).getId().equals(mvpdId)) {
                        selectedMvpd = mvpds.get(i);
                    }
                }
                if (selectedMvpd == null) {
                    delegate.setAuthenticationStatus(0, "Provider not Selected Error");
                } else {
                    delegate.selectedProvider(selectedMvpd);
                    delegate.navigateToUrl(spUrl + "/authenticate/saml?requestor_id=" + Uri.encode(requestorId)
                            + "&mvpd_id=" + Uri.encode(selectedMvpd.getId()) + "&device_id=" + Uri.encode(deviceId())
                            + "&redirect_url=" + ADOBEPASS_REDIRECT_URL);
                }
            }
        });
    }

    public void getAuthenticationToken() {
        final String url = spUrl + "/tokens/authn?requestor_id=" + Uri.encode(requestorId) + "&device_id="
                + Uri.encode(deviceId());
        new Worker() {
            @Override
            void work() throws Exception {
                final JSONObject answer = get(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null && answer.has("authn_token")) {
                            authnToken = answer.optString("authn_token");
                            authnExpires = answer.optLong("expires");
                        }
                        reportAuthentication();
                    }
                });
            }

            @Override
            void failed(Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.setAuthenticationStatus(0, "Generic Authentication Error");
                    }
                });
            }
        }.start();
    }

    public void getAuthorization(final String resourceId) {
        if (!hasAuthentication()) {
            post(new Runnable() {
                @Override
                public void run() {
                    delegate.tokenRequestFailed(resourceId, "User Not Authenticated Error", "Sign in with a TV provider first");
                }
            });
            return;
        }
        final String url = spUrl + "/authorize?requestor_id=" + Uri.encode(requestorId) + "&authn_token="
                + Uri.encode(authnToken) + "&resource_id=" + Uri.encode(resourceId);
        new Worker() {
            @Override
            void work() throws Exception {
                final JSONObject answer = get(url);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null && answer.has("token")) {
                            delegate.setToken(answer.optString("token"), resourceId);
                        } else {
                            delegate.tokenRequestFailed(resourceId,
                                    answer == null ? "Generic Authorization Error" : answer.optString("error"),
                                    answer == null ? "" : answer.optString("details"));
                        }
                    }
                });
            }

            @Override
            void failed(final Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.tokenRequestFailed(resourceId, "Generic Authorization Error", e.toString());
                    }
                });
            }
        }.start();
    }

    public void logout() {
        final String oldDevice = deviceId();
        authnToken = null;
        selectedMvpd = null;
        // A new device identity: the old one's sign-in is dropped when the logout page is opened.
        prefs.edit().putString("device_id", UUID.randomUUID().toString()).apply();
        post(new Runnable() {
            @Override
            public void run() {
                if (spUrl != null) {
                    delegate.navigateToUrl(spUrl + "/logout?requestor_id=" + Uri.encode(requestorId) + "&device_id="
                            + Uri.encode(oldDevice) + "&redirect_url=" + ADOBEPASS_REDIRECT_URL);
                }
            }
        });
    }

    private boolean hasAuthentication() {
        return authnToken != null && authnExpires > System.currentTimeMillis();
    }

    private void reportAuthentication() {
        if (hasAuthentication()) {
            delegate.setAuthenticationStatus(1, "");
        } else {
            delegate.setAuthenticationStatus(0, "User Not Authenticated Error");
        }
    }

    private String deviceId() {
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    private void post(Runnable task) {
        mainThread.post(task);
    }

    private void log(String message) {
        if (logging) {
            Log.i(TAG, message);
        }
    }

    /** The JSON answer of a GET, or null when the server answered with an error status. */
    private JSONObject get(String url) throws Exception {
        log("GET " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            log("... " + status + " " + body.toString("UTF-8"));
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return status < 400 || json.has("error") ? json : null;
        } finally {
            connection.disconnect();
        }
    }

    private abstract class Worker extends Thread {

        Worker() {
            super("AccessEnabler");
            setDaemon(true);
        }

        abstract void work() throws Exception;

        abstract void failed(Exception e);

        @Override
        public final void run() {
            try {
                work();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                failed(e);
            }
        }
    }
}
