/*
 * Stores a newly chosen preference value as the active homescreen id and refreshes the development
 * summaries. It returns true so the preference keeps the value too.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;

final class QualityPreferenceChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ QualityPreferenceChangeListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        final String qualityKey = (String) newValue;
        HomescreenPrefs.setActiveHomescreenId(activity, qualityKey);
        activity.updateDevelopmentSummaries();

        return true;
    }


}
