/*
 * Keeps the program info panel and the channel number badge aligned with the list's focus area: on
 * each size report the panel's bottom is moved to the area's bottom and the badge is centred
 * vertically in the area.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.coremobile.ui.FocusAreaGeometryListener;

final class ChannelSelectorGeometryListener implements FocusAreaGeometryListener {

    final ChannelSelectorDialog2 dialog;

    ChannelSelectorGeometryListener(ChannelSelectorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onSizeChanged(final int top, final int bottom) {
        dialog.programInfo.setBottom(bottom);

        final int height = dialog.channelNumberBadge.getMeasuredHeight();
        // Example: top 100, bottom 300 and a badge 40 high give 100 + (200 - 40) / 2 = 180.
        final int newY = top+(bottom-top-height)/2;
        dialog.channelNumberBadge.setY(newY);
    }
}
