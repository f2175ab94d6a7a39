/*
 * Registers the device in the background and hands the resulting ID to its Registrar.
 * doInBackground runs registerDevice off the main thread; it gets the ID from the registrar's
 * client, sends it with the device's Android ID and package name to the login key's registration
 * URL, and saves it with the app version in the gcm_prefs shared preferences. onPostExecute, on
 * the main thread, then stores the ID, or null after an IOException, in the registrar's
 * registrationId.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.provider.Settings;

import com.eldelin.fuugo.core.subscription.CsmClient;
import com.eldelin.fuugo.core.subscription.LoginKey;
import com.eldelin.fuugo.core.subscription.FinishLogCallback;
import com.eldelin.fuugo.utils.http.GetQuery;

import java.io.IOException;

public final class RegistrationTask extends AsyncTask {
    public RegistrationTask(final Registrar registrar) {
        owner = registrar;
    }

    final Registrar owner;

    @Override
    protected final Object doInBackground(final Object[] params) {
        return registerDevice();
    }

    @Override
    protected final void onPostExecute(final Object regid) {
        owner.registrationId = (String) regid;
    }

    /**
     * Registers the device, reports the registration ID to the login key's server and
     * stores it together with the app version in the application's shared preferences.
     */
    private String registerDevice() {
        Registrar r = owner;
        String msg;

        try {
            msg = r.client.register(r.senderId);
            Context context = r.context;
            LoginKey key = r.loginKey;
            CsmClient client = new CsmClient();
            String url = new StringBuffer().append(key.registrationUrl).append("?registration_id=").append(msg)
                    .append("&device_id=")
                    .append(Settings.Secure.getString(context.getContentResolver(), "android_id"))
                    .append("&app_id=").append(context.getPackageName())
                    .append("&v=").append(CsmClient.apiVersion)
                    .append("&json=").append(true).toString();
            // Saving continues as soon as send returns; nothing here checks how the request turned
            // out.
            new GetQuery(url).send(new FinishLogCallback(client));
            Context prefsContext = r.context;
            SharedPreferences prefs = prefsContext.getSharedPreferences("gcm_prefs", 0);
            int appVersion = Registrar.getAppVersion(prefsContext);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("registration_id", msg);
            editor.putInt("appVersion", appVersion);
            // commit writes the preferences synchronously, on this background thread.
            editor.commit();
        } catch (IOException ex) {
            new StringBuilder().append("doInBackground() - ERROR -").append(ex.getMessage());
            // The preferences are written last in the try block, so after an IOException nothing
            // is saved, and the null returned here replaces any earlier registrationId.
            msg = null;
        }

        return msg;
    }
}
