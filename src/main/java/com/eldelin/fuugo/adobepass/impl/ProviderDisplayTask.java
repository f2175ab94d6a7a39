/*
 * Builds the MVPD picker data. It filters the providers held by a ProvidersLoadedCallback against
 * the owner's white and black lists, serializes the remaining ones, and hands the bundle to the
 * owner's AdobePassCallback. It runs as a Runnable posted to the owner's handler.
 */
package com.eldelin.fuugo.adobepass.impl;

import android.os.Bundle;

import com.adobe.adobepass.accessenabler.models.Mvpd;
import com.adobe.adobepass.accessenabler.utils.Log;

import java.io.IOException;
import java.util.ArrayList;

final class ProviderDisplayTask implements Runnable
{
    final ProvidersLoadedCallback loadedCallback;

    ProviderDisplayTask(ProvidersLoadedCallback loadedCallback) {
        this.loadedCallback = loadedCallback;
    }

    @Override
    public final void run() {

        AdobePassImpl owner = this.loadedCallback.owner;
        Mvpd mvpd;

        ArrayList mvpds = this.loadedCallback.providers;

        Log.i("AdobePassImpl", "doDisplayProviders()");

        ArrayList<Mvpd> mvpdsFiltered = new ArrayList<Mvpd>();

        // apply the list(s)
        if(owner.whitelist != null) {

            // add only whitelisted mvpds
            for(String id: owner.whitelist) {

                // The whitelist sets the order: ids with no matching provider are skipped, and
                // each id adds at most its first match. Example: whitelist [a, b] over providers
                // [b, c, a] gives [a, b].
                for(int i=0; i<mvpds.size(); i++) {

                    mvpd = (Mvpd) mvpds.get(i);

                    if(mvpd.getId().equals(id)) {
                        mvpdsFiltered.add(mvpd);
                        break;
                    }
                }
            }

        } else {
            // every mvpd is displayed
            mvpdsFiltered.addAll(mvpds);
        }


        // remove all blacklisted mvpds
        if(owner.blacklist != null) {
            // Each blacklisted id removes its first matching provider from the filtered list; with
            // a null whitelist, blacklist [c] turns [b, c, a] into [b, a].
            for(String id: owner.blacklist) {

                for(int i=0; i<mvpds.size(); i++) {

                    mvpd = (Mvpd) mvpds.get(i);

                    if(mvpd.getId().equals(id)) {
                        mvpdsFiltered.remove(mvpd);
                        break;
                    }
                }
            }
        }

        // The message counts the unfiltered providers.
        String message = "displayProviderDialog(" + mvpds.size() + " mvpds)";

        Bundle bundle = new Bundle();
        bundle.putInt("op_code", 5);

        if(message != null) {
            bundle.putString("message", message);
        }

        // serialize the mvpds
        ArrayList<String> data = new ArrayList<String>();
        for(Mvpd prov: mvpdsFiltered) {
            try {
                // A provider that fails to serialize is logged and left out of the bundle.
                data.add(prov.serialize());
            } catch(IOException exc) {
                Log.e("AdobePassImpl", exc.toString());
            }
        }

        bundle.putStringArrayList("mvpd_data", data);

        owner.callback.showMvpdList(bundle);
    }
}
