/*
 * Declares four int identifiers: cast_player_menu is a compile-time constant, and the other three
 * are assigned in the static block.
 */
package com.eldelin.fuugo.coremobile;

public final class Menus {
    public static final int cast_player_menu=2131820544;
    public static final int menu_homescreen;
    public static final int menu_player;
    public static final int menu_search;

    static {
        menu_player =2131820546;
        menu_homescreen =2131820545;
        menu_search =2131820547;
    }
}
