/*
 * Reacts to the outcome of home screen loading for the application. On success it saves the
 * current home screen's folder as the active home screen id and stores that screen locally, then
 * either requests the mvpd playlist or finishes loading directly. On error it adds an empty page
 * to the failed screen, broadcasts the failure with the error attached, and still finishes loading
 * and broadcasts the ready event, so the ready event is sent on both paths that do not request a
 * playlist.
 */
package com.eldelin.fuugo.core;

import android.content.Intent;

import com.eldelin.fuugo.core.utils.HomescreenPrefs;
import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.LoaderCallback;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

final class HomeScreenLoadListener implements LoaderCallback {
    final CoreApplication application;

    HomeScreenLoadListener(CoreApplication application) {
        this.application = application;
    }

    @Override // com.eldelin.fuugo.base.LoaderCallback
    public final void onHomeScreensLoaded(Vector<HomeScreen> vector) {
        new StringBuilder("onAllHomeScreensLoaded() - homeScreens: ").append(vector.size());
        HomescreenPrefs.setActiveHomescreenId(this.application, this.application.homeScreen.folder);
        CoreApplication.storeLocalHomescreen(this.application, this.application.homeScreen);
        PlaylistSection mvpdContent = this.application.getMvpdContent();
        // A playlist request is made only when the smart memory flag is on and mvpd content
        // exists; that branch sends no ready broadcast here.
        if (this.application.getResources().getBoolean(AppBoolIds.cfg_smart_memory_enabled) && mvpdContent != null) {
            CoreApplication.requestPlaylist(this.application, mvpdContent);
        } else {
            if (mvpdContent != null) {
                // Without a playlist request, existing mvpd content is marked fixed before loading
                // is completed.
                mvpdContent.fixed = true;
            }
            CoreApplication.onContentLoaded(this.application);
            Intent homeScreenReadyIntent = new Intent("com.eldelin.fuugo.core.event.ready");
            this.application.sendBroadcast(homeScreenReadyIntent);
        }
    }

    @Override // com.eldelin.fuugo.base.LoaderCallback
    public final void onError(Error error, HomeScreen homeScreen) {
        homeScreen.addPage(new Page(""));
        Intent failedToLoadHomeScreenIntent = new Intent("com.eldelin.fuugo.core.error.failed.to.load.homescreen");
        failedToLoadHomeScreenIntent.putExtra("com.eldelin.fuugo.extras.id.startup.error", error);
        this.application.sendBroadcast(failedToLoadHomeScreenIntent);
        // The same order as on success: content is marked loaded first, then ready is broadcast.
        CoreApplication.onContentLoaded(this.application);
        Intent homeScreenReadyIntent = new Intent("com.eldelin.fuugo.core.event.ready");
        this.application.sendBroadcast(homeScreenReadyIntent);
    }
}
