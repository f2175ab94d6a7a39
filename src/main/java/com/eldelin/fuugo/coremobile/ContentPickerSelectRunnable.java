/*
 * Runnable that, when run, calls ContentPickerActivity.showNoContent with the activity and content
 * captured at construction, both fixed for its lifetime.
 */
package com.eldelin.fuugo.coremobile;

import com.eldelin.fuugo.model.Content;

final class ContentPickerSelectRunnable implements Runnable
{
    final ContentPickerActivity activity;
    
    final Content content;


    ContentPickerSelectRunnable(ContentPickerActivity activity, Content content)
    {
        this.activity = activity;
        this.content = content;
    }


    @Override
    public final void run()
    {
        ContentPickerActivity.showNoContent(activity, this.content);
    }

}
