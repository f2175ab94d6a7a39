/*
 * Forwards a newly entered preference value to the activity as a development id. It returns false,
 * so the preference does not store the value itself.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class DisplayModePreferenceListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ DisplayModePreferenceListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        // The cast requires a String-valued preference; any other value type throws
        // ClassCastException here.
        SettingsActivity.onDevelopmentIdEntered(activity, (String) newValue);
        return false;
    }


}
