/*
 * Marker object that holds a reference to the EPG dialog it is created for.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.coremobile.ui.EpgMarker;

final class EpgGeometryListener implements EpgMarker {

    final HorizontalEpgDialog dialog;

    EpgGeometryListener(HorizontalEpgDialog dialog) {
        this.dialog = dialog;
    }
}
