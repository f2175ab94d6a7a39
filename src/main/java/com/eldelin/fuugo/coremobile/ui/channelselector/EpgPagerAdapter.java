/*
 * Supplies one EpgPage per entry of pages, all sharing the dialog's callback. As a
 * FragmentStatePagerAdapter it calls getItem for a new page whenever the pager needs a position
 * without a live fragment, and the new page gets the same EpgPageData object.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.eldelin.fuugo.coremobile.ui.epg.EpgPageData;

import java.util.Vector;

final class EpgPagerAdapter extends FragmentStatePagerAdapter
{
    final Vector<EpgPageData> pages;
    private final EpgDialogCallback callback;

    public EpgPagerAdapter(FragmentManager fm, Vector<EpgPageData> pages, EpgDialogCallback callback)
    {
        super(fm);
        this.pages = pages;
        this.callback = callback;
    }
    
    @Override
    public final int getCount() {
        int pageSize = this.pages.size();
        
        return pageSize;
    }

    @Override
    public final Fragment getItem(int position) {
        EpgPage page = EpgPage.newInstance(this.pages.get(position), this.callback);
        return page;
    }
}
