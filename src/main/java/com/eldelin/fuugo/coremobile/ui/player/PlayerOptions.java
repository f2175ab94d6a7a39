/*
 * Mutable holder for player options: fullscreen, control visibility and mute flags, plus a list of
 * curtain parameters.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.coremobile.ui.curtain.CurtainBuilderParams;

import java.util.Vector;

@Deprecated
public final class PlayerOptions {

    Vector<CurtainBuilderParams> curtains = new Vector<>();
    public boolean fullscreen = false;
    public boolean controlsVisible = true;
    public boolean muted = false;

    public void addCurtain(CurtainBuilderParams curtain) {

        // contains compares with equals, so adding an equal curtain twice keeps a single entry.
        if (!curtains.contains(curtain)) {
            curtains.add(curtain);
        }
    }
}
