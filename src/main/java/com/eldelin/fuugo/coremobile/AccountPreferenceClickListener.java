/*
 * Handles a preference click by reloading the homescreen currently stored as active: it reads the
 * active URL and id from HomescreenPrefs and passes both to the activity's download.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;
import com.eldelin.fuugo.core.utils.HomescreenPrefs;

final class AccountPreferenceClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ AccountPreferenceClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        final String homescreenUrl = HomescreenPrefs.getActiveHomescreenUrl(activity);
        final String homescreenId = HomescreenPrefs.getActiveHomescreenId(activity);

        activity.downloadHomescreen(homescreenUrl, homescreenId, false);

        // Returning false reports the click as unhandled, so the preference framework may still
        // run its default action for it.
        return false;
    }


}
