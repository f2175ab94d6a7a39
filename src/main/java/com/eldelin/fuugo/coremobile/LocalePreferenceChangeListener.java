/*
 * Stores a newly chosen preference value as the active homescreen URL and refreshes the
 * development summaries. It returns true so the preference keeps the new value as well.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;

final class LocalePreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ LocalePreferenceChangeListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        final String localeKey = (String) newValue;
        HomescreenPrefs.setActiveHomescreenUrl(activity, localeKey);
        activity.updateDevelopmentSummaries();

        return true;
    }


}
