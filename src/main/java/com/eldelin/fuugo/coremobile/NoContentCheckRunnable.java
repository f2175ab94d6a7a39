/*
 * Runnable that shows a container's children on the catalog page, or an error message when the
 * container has none.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

final class NoContentCheckRunnable implements Runnable {
    final TvCatalogPageActivity activity;
    final Container content;

    NoContentCheckRunnable( TvCatalogPageActivity activity, Container container) {
        this.activity = activity;
        this.content = container;
    }

    @Override
    public final void run() {
        // A non-empty child list goes to displayResults; an empty one shows an error naming the
        // selected section.
        Vector<Content> children = this.content.getChildren();
        if (children.size() > 0) {
            TvCatalogPageActivity.displayResults(this.activity, children);
            return;
        }
        // The message's placeholder is filled with the TITLE metadata of the activity's
        // selectedSection, not of the stored container. selectedSection must therefore be set
        // before this runs.
        String format = String.format(this.activity.getResources().getString(ResString.no_content_available_for), new Object[]{this.activity.selectedSection.getMetadata(MetadataField.TITLE)});
        this.activity.showErrorMessage(format);
    }
}
