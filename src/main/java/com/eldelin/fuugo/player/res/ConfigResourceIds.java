/*
 * Constant alias for a boolean configuration resource in the app's generated R class.
 */
package com.eldelin.fuugo.player.res;

import com.renteno.watchows.R;

public final class ConfigResourceIds {

    //@formatter:off
    public static final int cfg_chromecast_enabled = R.bool.res_cfg_chromecast_enabled;

}
