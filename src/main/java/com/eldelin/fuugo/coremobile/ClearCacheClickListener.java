/*
 * Shows the settings screen's disclaimer when this preference is clicked. It returns true so the
 * framework treats the click as consumed.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class ClearCacheClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ ClearCacheClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        SettingsActivity.showDisclaimer(activity);
        return true;
    }


}
