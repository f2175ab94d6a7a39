/*
 * Parses the white/blacklist download for AdobePassImpl and stores the provider ids on the owner.
 * It then always posts a ProviderDisplayTask carrying the MVPDs the library offered, even when the
 * download fails. The response is expected to be a JSON array of objects that may hold whitelist
 * and blacklist arrays of id strings.
 */
package com.eldelin.fuugo.adobepass.impl;

import com.adobe.adobepass.accessenabler.utils.Log;
import com.eldelin.fuugo.utils.http.Query;
import com.eldelin.fuugo.utils.http.QueryCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This call back is notified once the payload of white/blacklist is loaded.
 */
final class ProvidersLoadedCallback implements QueryCallback
{
    final AdobePassImpl owner;
    /**
     * Raw list of the library's Mvpd objects, which ProviderDisplayTask casts back to Mvpd.
     */
    final ArrayList providers;

    ProvidersLoadedCallback(AdobePassImpl owner, ArrayList mvpds) {
        this.owner = owner;
        this.providers = mvpds;
    }

    @Override
    public final void onResult(Query query, boolean connectionSuccess)
    {
        Object[] mvpdNodes;
        JSONArray arr;

        Log.i("AdobePassImpl", "onFinished() - " + query + ", success: " + connectionSuccess);

        if(connectionSuccess) {

            // Set before parsing, so it is true even when the body is not a valid JSON array.
            this.owner.listsLoaded = true;

            arr = null;

            // json parsing
            try {
                // If parsing fails, arr stays null and the owner's lists keep whatever values they
                // had, which are null at first.
                arr = new JSONArray(query.response);

            } catch(JSONException exc) {
                exc.printStackTrace();
            }

            // parse the json arr
            if(arr != null) {

                // Slot 0 holds the whitelist node and slot 1 the blacklist; a later array element
                // with the same key overwrites an earlier one.
                mvpdNodes = new Object[2];

                // grab only the mvpd node
                this.owner.blacklist = new ArrayList<String>();
                // After a successful parse the blacklist is reset to empty and the whitelist to
                // null. A response without a whitelist therefore shows every MVPD, and one without
                // a blacklist removes none.
                this.owner.whitelist = null;

                for(int i=0; i<arr.length(); i++) {
                    try {
                        // Non-object elements are skipped.
                        Object element = arr.get(i);
                        if(!(element instanceof JSONObject)) {
                            continue;
                        }
                        JSONObject json = (JSONObject) element;

                        // get the top white list node
                        if(json.has("whitelist") && json.get("whitelist") instanceof JSONArray) {
                            mvpdNodes[0] = (JSONArray) json.get("whitelist");
                        }

                        // get the blacklist node
                        if(json.has("blacklist") && json.get("blacklist") instanceof JSONArray) {
                            mvpdNodes[1] = (JSONArray) json.get("blacklist");
                        }

                    } catch(JSONException exc) {
                        exc.printStackTrace();
                    }
                }

                // add the blacklist
                if(mvpdNodes[1] != null) {
                    try {
                        JSONArray blackList = (JSONArray) mvpdNodes[1];

                        // A JSONException ends the loop early but keeps the ids already added.
                        for(int i=0; i<blackList.length(); i++) {

                            String providerId = blackList.getString(i);
                            this.owner.blacklist.add(providerId);
                            Log.i("AdobePassImpl", "BLACKLIST() - " + providerId);
                        }

                    } catch(JSONException exc) {
                        exc.printStackTrace();
                    }
                }

                // add the whitelist node
                if(mvpdNodes[0] != null) {
                    // A present but empty whitelist array yields an empty list, so
                    // ProviderDisplayTask shows no MVPDs.
                    this.owner.whitelist = new ArrayList<String>();
                    try {
                        JSONArray whiteList = (JSONArray) mvpdNodes[0];

                        for(int i=0; i<whiteList.length(); i++) {

                            String providerId = whiteList.getString(i);
                            this.owner.whitelist.add(providerId);
                            Log.i("AdobePassImpl", "WHITELIST() - " + providerId);
                        }

                    } catch(JSONException exc) {
                        exc.printStackTrace();
                    }
                }
            }
        }

        // schedule the display on UI thread
        this.owner.handler.post(new ProviderDisplayTask(this));
    }
}
