/*
 * Reacts to a homescreen choice: it resolves the chosen name to a homescreen through the activity
 * and starts its download with saving requested. Returning true lets the preference keep the
 * chosen name.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;

final class ProviderSelectionListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ ProviderSelectionListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(final Preference preference, final Object newValue)
    {
        HomescreenPrefs.getActiveHomescreenUrl(activity);
        final String selectedName = (String) newValue;
        final String selectedHomeScreen = activity.resolveHomescreen(selectedName);
        activity.downloadHomescreen(selectedHomeScreen, selectedName, true);

        return true;
    }


}
