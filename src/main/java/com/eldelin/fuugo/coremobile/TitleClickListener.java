/*
 * Calls SettingsActivity.openCsmInBrowser when clicked, and returns true so the preference
 * framework counts the click as handled.
 */
package com.eldelin.fuugo.coremobile;

import android.preference.Preference;

final class TitleClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ TitleClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        preference.getTitle().toString();
        SettingsActivity.openCsmInBrowser(activity);

        return true;
    }


}
