/*
 * Switches between login and logout from one preference, choosing by its current title. The login
 * title starts a login when a network connection exists; any other title logs out.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.utils.http.NetworkUtils;

final class LoginPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ LoginPreferenceClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        final String preferenceTitle = preference.getTitle().toString();

        // compareTo returns zero only for an exact, case-sensitive match with the localized
        // settings_login string.
        if (preferenceTitle.compareTo(activity.getString(StringIds.settings_login)) == 0)
        {
            if (NetworkUtils.isConnected(activity))
            {
                SettingsActivity.startLogin(activity);
            }
            else
            {
                // While offline no login starts; the user only gets a message.
                activity.showMessage(activity.getResources().getString(StringIds.no_internet_connection));
            }
        }
        else
        {
            SettingsActivity.logout(activity);
        }

        return true;
    }


}
