/*
 * Shows the software keyboard whenever the watched view gains focus. Losing focus triggers nothing
 * here.
 */
package com.eldelin.fuugo.coremobile;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener
{
    final SearchActivity activity;

    SearchFocusListener(final SearchActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(final View view, final boolean hasFocus)
    {
        if (hasFocus)
        {
            activity.displaySoftwareKeyboard();
        }
    }


}
