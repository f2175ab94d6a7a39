/*
 * Runnable that shows a loaded container's children through ContentPickerActivity.displayResults
 * or, when the container has no children, reports a "no content available" message through
 * onSearchStarted.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.util.Vector;

final class ContentPickerContentRunnable implements Runnable
{
    final ContentPickerActivity activity;
    
    final Container container;

    
    ContentPickerContentRunnable(final ContentPickerActivity activity, final Container container)
    {
        this.activity = activity;
        this.container = container;
    }

    
    @Override
    public final void run()
    {
        final Vector<Content> items = this.container.getChildren();
        if (items.size() > 0) {
            ContentPickerActivity.displayResults(activity, items);
        }
        else {
            final String template = activity.getResources().getString(StringIds.no_content_available_for);
            // The message is built with String.format from the localized template and the title of
            // the activity's currentPage, not a title from the container.
            final String message = String.format(template, activity.currentPage.getMetadata(MetadataField.TITLE));
            activity.onSearchStarted(message);
        }
    }

}
