/*
 * Shows the build information through SettingsActivity.showBuildInfo when clicked, and returns
 * true so the preference framework treats the click as handled.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class SignOutClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ SignOutClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        SettingsActivity.showBuildInfo(activity);
        return true;
    }


}
