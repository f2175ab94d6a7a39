/*
 * Authorizer that tries one server query per network interface. It builds candidates from the
 * device id plus the hashed eth0 and wlan0 addresses, keeps them in pending, and sends them one at
 * a time. InterfaceCallback removes each finished candidate and calls checkNext again, so the two
 * share pending and only one request is in flight. A stored "authorized" true skips all of this.
 */
package com.eldelin.fuugo.core.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.eldelin.fuugo.utils.Digests;
import com.eldelin.fuugo.utils.http.GetQuery;
import com.eldelin.fuugo.utils.http.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

public final class InterfaceAuthorizer implements Authorizer {

    private final String deviceId;
    /**
     * InterfaceCallback compares the server response against key and salt.
     */
    final String key;
    final String salt;

    Vector<String> pending;

    public InterfaceAuthorizer(String deviceId, String key, String salt) {
        this.deviceId = deviceId;
        this.key = key;
        this.salt = salt;
    }

    /**
     * Order is eth0 then wlan0, and empty addresses are skipped, so the result holds zero, one or
     * two entries; if hashing fails, the candidate is just deviceId.
     */
    private static Vector<String> buildCandidates(String deviceId) {
        Vector<String> result = new Vector<String>();
        Vector<String> interfaces = new Vector<String>();
        String eth = NetworkUtils.getInterfaceAddress("eth0");
        if (eth.length() > 0) {
            interfaces.add(eth);
        }
        String wlan = NetworkUtils.getInterfaceAddress("wlan0");
        if (wlan.length() > 0) {
            interfaces.add(wlan);
        }

        for (String iface : interfaces) {
            String hash = "";
            try {
                hash = Digests.sha1Hex(iface);
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
                hash = "";
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                hash = "";
            }
            String candidate = deviceId + hash;
            result.add(candidate);
        }
        return result;
    }

    @Override
    public final void authorize(Context context, AuthListener callback) {
        SharedPreferences preferences = PreferenceManager.
                getDefaultSharedPreferences(context);
        boolean authorized = preferences.getBoolean(
                "authorized", false);
        if (!authorized) {
            // pending is rebuilt on every unauthorized call, discarding any list left from an
            // earlier attempt.
            pending = buildCandidates(deviceId);
            checkNext(callback, preferences);
        } else {
            callback.onAuthorized(true);
        }
    }

    final void checkNext(final AuthListener callback, final SharedPreferences preferences) {
        // With no interfaces, or once every candidate has been answered without a match, the
        // result is false, and unlike in ActivationCallback this false is not written to
        // preferences. For example, two candidates that both get a non-key reply produce two
        // requests and then onAuthorized(false).
        if (pending.size() > 0) {
            String candidate = pending.firstElement();
            new GetQuery(candidate).send(new InterfaceCallback(this, preferences, callback, candidate));
        } else {
            callback.onAuthorized(false);
        }
    }
}
