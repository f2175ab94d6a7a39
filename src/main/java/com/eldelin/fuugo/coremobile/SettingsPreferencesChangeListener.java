/*
 * Watches the settings shared preferences and reacts by key. The live selector presentation and
 * player display mode keys both clear the metric manager's stored metrics and refresh the
 * settings. The decoding mode key only refreshes them, and any other key, bitmap_quality included,
 * triggers nothing here.
 */
package com.eldelin.fuugo.coremobile;

import android.content.SharedPreferences;
import com.eldelin.fuugo.core.ui.metric.MetricManager;

final class SettingsPreferencesChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final SettingsActivity activity;

    /*package*/ SettingsPreferencesChangeListener(final SettingsActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key)
    {
        if (key.equals("live_selector_presentation"))
        {
            MetricManager.getInstance().metrics.clear();
            activity.refreshSettings();
        }
        else if (key.equals("player_display_mode"))
        {
            MetricManager.getInstance().metrics.clear();
            activity.refreshSettings();
        }
        else if (key.equals("bitmap_quality"))
        {

        }
        else if (key.equals("akamai_decoding_mode"))
        {
            activity.refreshSettings();
        }
    }


}
