/*
 * Builds the set of CSM server URLs from one base URL and the csm path strings, and carries them
 * between components as a Parcelable. load or obtain reads each path from resources and appends it
 * to the base. The private constructor then assigns fields from the array by position, and
 * writeToParcel and the Parcel constructor keep that same order. The order of PATHS, the
 * constructor and writeToParcel has to agree, or URLs land in the wrong fields.
 */
package com.eldelin.fuugo.core.subscription;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldelin.fuugo.core.AppStringIds;

/**
 * The addresses of a CSM server: each URL is the server's base URL followed by the path that the
 * csm_*_path string resources give.
 */
public final class LoginKey implements Parcelable {

    public static final Parcelable.Creator CREATOR = new LoginKeyCreator();

    /** The server's base URL. */
    public final String url;

    public final String sessionIdUrl;
    public final String sessionUrl;
    public final String loginUrl;
    public final String successUrl;
    public final String retryUrl;
    public final String clientUrl;
    public final String redirectUrl;
    public final String facebookLoginUrl;
    public final String authUrl;
    public final String deviceInfoUrl;
    public final String clientInfoUrl;
    public final String authCheckUrl;
    public final String registrationUrl;
    public final String trackerUrl;
    public final String searchUrl;
    public final String renewalUrl;
    public final String finishUrl;
    /** The base URL of the device activation server. */
    public final String activationCode;

    /**
     * The configured CSM server: csm_protocol followed by csm_url.
     */
    public static LoginKey load(Context context) {
        // The protocol and host strings are joined with nothing between them, so the protocol
        // string must carry its own separator.
        return obtain(context, context.getString(AppStringIds.csm_protocol) + context.getString(AppStringIds.csm_url));
    }

    /**
     * The CSM server at the given base URL.
     */
    public static LoginKey obtain(Context context, String baseUrl) {
        // One slot for the base plus one per path: 18 paths give 19 URLs, with the base at index
        // 0.
        String[] urls = new String[PATHS.length + 1];
        urls[0] = baseUrl;
        for (int i = 0; i < PATHS.length; i++) {
            // Plain concatenation with no separator inserted, so the base and path resources must
            // fit together as written.
            urls[i + 1] = baseUrl + context.getString(PATHS[i]);
        }
        return new LoginKey(urls);
    }

    /** In the order of the URL fields. */
    private static final int[] PATHS = {
            AppStringIds.csm_session_path,
            AppStringIds.csm_login_form_path,
            AppStringIds.csm_login_path,
            AppStringIds.csm_login_success_path,
            AppStringIds.csm_login_index_path,
            AppStringIds.csm_signup_path,
            AppStringIds.csm_registration_success_path,
            AppStringIds.csm_facebook_login_path,
            AppStringIds.csm_user_info_path,
            AppStringIds.csm_update_device_info_path,
            AppStringIds.csm_verify_client_path,
            AppStringIds.csm_ip_to_country_lookup_path,
            AppStringIds.csm_push_notification_update_path,
            AppStringIds.csm_tracker_input_path,
            AppStringIds.csm_search_path,
            AppStringIds.csm_subscription_renewal_path,
            AppStringIds.csm_subscription_renewal_success_path,
            AppStringIds.csm_device_validator_path,
    };

    /**
     * Expects at least 19 entries, the base at index 0 and the rest in PATHS order. A shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    private LoginKey(String[] urls) {
        url = urls[0];
        sessionIdUrl = urls[1];
        sessionUrl = urls[2];
        loginUrl = urls[3];
        successUrl = urls[4];
        retryUrl = urls[5];
        clientUrl = urls[6];
        redirectUrl = urls[7];
        facebookLoginUrl = urls[8];
        authUrl = urls[9];
        deviceInfoUrl = urls[10];
        clientInfoUrl = urls[11];
        authCheckUrl = urls[12];
        registrationUrl = urls[13];
        trackerUrl = urls[14];
        searchUrl = urls[15];
        renewalUrl = urls[16];
        finishUrl = urls[17];
        activationCode = urls[18];
    }

    /**
     * Reads back the 19-string array that writeToParcel writes.
     */
    LoginKey(Parcel in) {
        this(in.createStringArray());
    }

    @Override
    public String toString() {
        // Shows only the base URL, not the derived ones.
        return "LoginKey@url=" + url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the same order the constructor reads, base first and activationCode last.
        dest.writeStringArray(new String[] {url, sessionIdUrl, sessionUrl, loginUrl, successUrl, retryUrl, clientUrl,
                redirectUrl, facebookLoginUrl, authUrl, deviceInfoUrl, clientInfoUrl, authCheckUrl, registrationUrl,
                trackerUrl, searchUrl, renewalUrl, finishUrl, activationCode});
    }
}
