/*
 * Settings holder read by PlayerFragment2.setPlayerInfo; config has no default, so a caller must
 * assign it before that call.
 */
package com.eldelin.fuugo.coremobile.ui.player;

import com.eldelin.fuugo.core.utils.PlayerConfig;

@Deprecated
public final class PlayerSettings
{
    public PlayerConfig config;
    public boolean initiallyHidden;
    public boolean visible;

    public PlayerSettings()
    {
        initiallyHidden = false;
        visible = true;
    }
}
