/*
 * Login listener for the settings screen. When authorization succeeds, it sets the logged-in
 * summary on the given preference and updates the logout preference. onError2 leaves both
 * preferences as they are.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.core.subscription.LoginListener;
import com.eldelin.fuugo.utils.Error;

final class PreferenceUpdateListener implements LoginListener
{
    final SettingsActivity activity;

    final Preference preference;

    /*package*/ PreferenceUpdateListener(final SettingsActivity activity, final Preference preference)
    {

        super();
        this.activity = activity;
        this.preference = preference;
    }

    @Override
    public final void onAuthorized()
    {
        activity.setLoggedInSummary(preference);
        activity.updateLogoutPreference();
    }

    @Override
    public final void onError2(final Error error)
    {

    }


}
