package com.eldelin.fuugo.utils;

import com.renteno.watchows.R;

/**
 * String resources used by the utilities.
 */
public final class StringIds {
    /**
     * A resource id. Resolve it through a Context to get the text.
     */
    public static final int app_name = R.string.app_name;
}
