package com.eldelin.fuugo.coremobile;

/**
 * XML resources of the app, under the names this package uses (the app's R under another name).
 */
public final class ResXml {
    /**
     * Id of res/xml/settings.xml; parse or inflate it through Resources.
     */
    public static final int settings = R.xml.settings;
}
