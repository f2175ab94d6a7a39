/*
 * Lists the kinds of curtain that builder parameters can request.
 */
package com.eldelin.fuugo.coremobile.ui.curtain;

public enum CurtainType {
    VIDEO_INFO,
    MINI_EPG,
    SETTINGS,
    WEBVIEW,
    TWITTER,
    SHARE,
    DEBUG
}
