/*
 * Completes a successful homescreen load on the handler's thread. It dismisses the progress
 * dialog, optionally saves the URL, and replaces the web view manager's homescreen. It then
 * records the selected name as the active id, rebuilds the settings lists and summaries, and shows
 * a success message.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.HomescreenPrefs;

final class HomeScreenLoadedTask implements Runnable
{
    final HomeScreenLoadCallback callback;

    /*package*/ HomeScreenLoadedTask(final HomeScreenLoadCallback callback)
    {
        super();
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        if (callback.activity.progressDialog != null)
        {
            callback.activity.progressDialog.dismiss();
            callback.activity.resetProgressDialog();
        }

        if (callback.saveRequested)
        {
            HomescreenPrefs.setActiveHomescreenUrl(callback.activity, callback.homeScreenId);
        }

        // The old homescreen is cleared before the new one is set, so the two are never installed
        // together.
        callback.activity.getWebViewManager().clearHomeScreen();
        callback.activity.getWebViewManager();
        callback.activity.getWebViewManager().setHomeScreen(callback.homeScreen);

        // The new active id is stored before the lists and summaries below are rebuilt.
        HomescreenPrefs.setActiveHomescreenId(callback.activity, callback.selectedName);
        callback.activity.populateHomescreenIds();
        callback.activity.populateDevelopmentIds();
        callback.activity.populateDevelopmentUrls();
        callback.activity.updateDevelopmentSummaries();
        callback.activity.refreshSettings();

        // message_success is a format pattern whose first placeholder receives the selected name.
        final String message = String.format(callback.activity.getResources().getString(StringIds.message_success), callback.selectedName);
        callback.activity.showMessage(message);
    }
}
