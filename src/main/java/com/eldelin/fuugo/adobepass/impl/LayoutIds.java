/*
 * Exposes the three R.layout ids of the MVPD login and picker screens as public constants of the
 * same names.
 */
package com.eldelin.fuugo.adobepass.impl;

/**
 * Android resource layout IDs.
 */
public final class LayoutIds {

    public static final int mvpd_login = R.layout.mvpd_login;
    public static final int mvpd_picker = R.layout.mvpd_picker;
    public static final int mvpd_picker_list_item = R.layout.mvpd_picker_list_item;
}
