/*
 * Stand-in for Adobe AccessEnabler's Mvpd model (com.adobe.adobepass.accessenabler.models): a TV
 * provider of the requestor's configuration, as the stand-in sign-in server lists it. It travels
 * between activities as a JSON string. See api/AccessEnabler.java.
 */
package com.adobe.adobepass.accessenabler.models;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public final class Mvpd {

    private final String id;
    private final String displayName;
    private final String logoUrl;

    public Mvpd(String id, String displayName, String logoUrl) {
        this.id = id;
        this.displayName = displayName;
        this.logoUrl = logoUrl;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String serialize() throws IOException {
        try {
            return new JSONObject().put("id", id).put("displayName", displayName).put("logoUrl", logoUrl).toString();
        } catch (JSONException e) {
            throw new IOException(e.toString());
        }
    }

    public static Mvpd deserialze(String data) throws IOException {
        try {
            JSONObject json = new JSONObject(data);
            return new Mvpd(json.getString("id"), json.getString("displayName"), json.getString("logoUrl"));
        } catch (JSONException e) {
            throw new IOException(e.toString());
        }
    }

    @Override
    public String toString() {
        return "Mvpd@" + id + " (" + displayName + ")";
    }
}
