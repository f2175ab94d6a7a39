package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

/**
 * <p>Used by the Catalog Home Activity to open the selected content.</p>
 */
final class CatalogHomePlayRunnable implements Runnable
{
    /** The activity reference. */
    final CatalogHomeActivity activity;

    /** The selected content. */
    final Content content;

    /**
     * <p>Creates a new handler for the given activity and selected content.</p>
     *
     * @param activity Reference to the activity.
     * @param content Reference to the selection.
     */
    CatalogHomePlayRunnable(final CatalogHomeActivity activity, final Content content)
    {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public final void run()
    {
        // Deferring the play call lets it run later, for example on the UI thread, instead of
        // inside the caller.
        CatalogHomeActivity.playContent(this.activity, this.content);
    }

}
