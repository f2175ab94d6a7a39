/*
 * Copies a newly focused item's title and description into VideoSelectorDialog's text views.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import com.eldelin.fuugo.coremobile.ui.sections.ItemChangeListener;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

final class MediaItemFocusListener implements ItemChangeListener {
    final VideoSelectorDialog dialog;

    MediaItemFocusListener(VideoSelectorDialog videoSelectorDialog) {
        this.dialog = videoSelectorDialog;
    }

    @Override
    public void onItemChanged(final Content item) {
        dialog.titleView.setText(item.getMetadata(MetadataField.TITLE));
        dialog.descriptionView.setText(item.getMetadata(MetadataField.DESCRIPTION));
    }
}
