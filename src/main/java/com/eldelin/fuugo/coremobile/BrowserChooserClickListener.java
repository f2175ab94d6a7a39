/*
 * Opens the activity's homescreen file path in an app the user picks, using a chooser around an
 * ACTION_VIEW intent. The click is reported as unhandled.
 */
package com.eldelin.fuugo.coremobile;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class BrowserChooserClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsActivity activity;

    /*package*/ BrowserChooserClickListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(final Preference preference)
    {
        // Uri.parse does no validation, so whatever string homescreenFilePath returns becomes the
        // intent's data as is.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.homescreenFilePath()));
        activity.startActivity(Intent.createChooser(intent, "Choose browser"));

        return false;
    }


}
