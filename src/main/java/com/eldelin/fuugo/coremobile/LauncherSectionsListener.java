/*
 * Section data handler that forwards section actions to the launcher activity, one opener per
 * callback. The player config goes to openPlayer, addresses go to openMovie, the episodic picker
 * or the content picker, and content goes to launchApplication or openWebView.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.core.utils.DataAddress;
import com.eldelin.fuugo.core.utils.PlayerConfig;
import com.eldelin.fuugo.coremobile.ui.sections.SectionDataHandler;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.base.Page;

import java.util.Vector;

final class LauncherSectionsListener implements SectionDataHandler {
    final TvLauncherActivity activity;

    LauncherSectionsListener( TvLauncherActivity tvLauncherActivity) {
        this.activity = tvLauncherActivity;
    }

    /**
     * selectPage and refreshAddress have empty bodies and ignore their arguments.
     */
    @Override
    public final void selectPage(int i) {
    }

    /**
     * Returns null rather than an empty vector, so any caller must check for null before
     * iterating.
     */
    @Override
    public final Vector<Page> getItems() {
        return null;
    }

    @Override
    public final void loadConfig(PlayerConfig playerConfig, DataAddress dataAddress) {
        this.activity.openPlayer(playerConfig, dataAddress);
    }

    @Override
    public final void loadAddress(DataAddress dataAddress) {
        // openMovie gets null as its second argument, and openEpisodicPicker below does too.
        this.activity.openMovie(dataAddress, null);
    }

    @Override
    public final void selectItem(Content content) {
        this.activity.launchApplication(content);
    }

    @Override
    public final void removeAddress(DataAddress dataAddress) {
        this.activity.openEpisodicPicker(dataAddress, null);
    }

    @Override
    public final void removeItem(Content content) {
        this.activity.openWebView(content);
    }

    @Override
    public final void refreshAddress(DataAddress dataAddress) {
    }

    @Override
    public final void addAddress(DataAddress dataAddress) {
        this.activity.openContentPicker(dataAddress);
    }
}
