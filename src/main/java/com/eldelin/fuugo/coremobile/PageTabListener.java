/*
 * Action-bar tab listener bound to one page. Selecting the tab opens that page through the
 * tracking opener unless the page's id equals the stored index. Unselect and reselect have empty
 * bodies.
 */
package com.eldelin.fuugo.coremobile;

import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.eldelin.fuugo.base.Page;

final class PageTabListener implements ActionBar.TabListener {
    final BaseHomeActivity activity;
    private final Page page;
    private final int pageIndex;

    PageTabListener( BaseHomeActivity baseHomeActivity, Page page, int i) {
        this.activity = baseHomeActivity;
        this.page = page;
        this.pageIndex = i;
    }

    PageTabListener( BaseHomeActivity activity, Page page, int pageIndex,  byte unused) {
        this(activity, page, pageIndex);
    }

    @Override
    public final String toString() {
        return "PageTabListener@Page=" + this.page;
    }

    @Override
    public final void onTabSelected( ActionBar.Tab tab,  FragmentTransaction fragmentTransaction) {
        // For example, a page with id 3 stored with index 3 is not reopened on selection, while
        // the same page stored with index 2 is opened.
        if (this.page.getPageId() != this.pageIndex) {
            new StringBuilder("onTabSelected() - ").append(this);
            PlayerConfigs.openPageAndTrack(this.activity, this.page);
        }
    }

    @Override
    public final void onTabUnselected( ActionBar.Tab tab,  FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabReselected( ActionBar.Tab tab,  FragmentTransaction fragmentTransaction) {
    }
}
