/*
 * Hands a newly entered preference value to the activity as a homescreen id. It returns false, so
 * the preference does not store the value itself.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class ProviderPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ ProviderPreferenceChangeListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        SettingsActivity.onHomescreenIdEntered(activity, (String) newValue);
        return false;
    }


}
