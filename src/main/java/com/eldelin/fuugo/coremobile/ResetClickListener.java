/*
 * Opens the shop through SettingsActivity.launchShop when clicked, returning true so the click
 * counts as handled.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class ResetClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ ResetClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        SettingsActivity.launchShop(activity);
        return true;
    }


}
