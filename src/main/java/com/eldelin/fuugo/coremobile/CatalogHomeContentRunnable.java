/*
 * Runnable that takes a loaded container's children and either hands them to
 * CatalogHomeActivity.showResults or, when there are none, reports a message through the
 * activity's onSearchStarted.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

final class CatalogHomeContentRunnable implements Runnable
{
    final CatalogHomeActivity activity;

    final Container container;


    CatalogHomeContentRunnable(final CatalogHomeActivity activity, final Container container)
    {
        this.activity = activity;
        this.container = container;
    }


    @Override
    public final void run()
    {
        final Vector<Content> items = this.container.getChildren();
        if (items.size() > 0) {
            CatalogHomeActivity.showResults(activity, items);
        }
        else {
            // When the container is empty, the localized template is filled with the title of the
            // activity's selectedItem, not with a title from the container itself.
            final String template = activity.getResources().getString(StringIds.no_content_available_for);
            final String message = String.format(template, activity.selectedItem.getMetadata(MetadataField.TITLE));
            activity.onSearchStarted(message);
        }
    }

}
