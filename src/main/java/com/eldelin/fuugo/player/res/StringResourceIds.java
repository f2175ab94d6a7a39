/*
 * Constant aliases for string resources in the generated R class: the app name, and problem
 * messages for unavailable streams, missing permission, geofiltering and two authentication cases,
 * usable wherever a resource id is expected.
 */
package com.eldelin.fuugo.player.res;

import com.renteno.watchows.R;

 public final class StringResourceIds {
    
    //@formatter:off
    public static final int app_name = R.string.res_app_name;

    public final static int problem_stream_unavailable = R.string.res_problem_stream_unavailable;
    public final static int problem_no_permission = R.string.res_problem_no_permission;
    public final static int problem_geofilter = R.string.res_problem_geofilter;
    public final static int problem_authN_expired = R.string.res_problem_authN_expired;
    public final static int problem_authN_duplicate = R.string.res_problem_authN_duplicate;

}
