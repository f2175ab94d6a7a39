/*
 * Passes a newly entered preference value to the activity as a homescreen URL. It returns false,
 * so the preference does not store the entered value itself.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class ValuePreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ ValuePreferenceChangeListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        SettingsActivity.onHomescreenUrlEntered(activity, (String) newValue);
        return false;
    }


}
