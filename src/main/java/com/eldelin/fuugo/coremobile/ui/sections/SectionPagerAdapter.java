/*
 * Pager adapter that turns a list of section pages into grid fragments, passing each fragment the
 * shared display settings stored in its fields. With infinite paging it reports a much larger
 * count and maps each position back onto a real page, and setting invalidate makes the pager drop
 * and rebuild every page.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.eldelin.fuugo.core.ui.metric.Metric;

import java.util.Vector;

final class SectionPagerAdapter extends FragmentStatePagerAdapter {
    View.OnClickListener clickListener;
    int columnCount;
    private int columns;
    Vector<SectionData> data;
    boolean enabled;
    boolean infinite;
    Metric itemSize;
    boolean invalidate;
    RowCountPolicy mode;
    String sectionName;
    int startIndex;
    int pageWidth;
    int pageHeight;

    /**
     * Replaces the page list and notifies the pager so it asks again for count and fragments.
     */
    static void setData(SectionPagerAdapter adapter, Vector data) {
        new StringBuilder("setData() - ").append(data);
        adapter.data = data;
        adapter.notifyDataSetChanged();
    }

    /**
     * Columns and rows are only stored here; they reach fragments when getItem next creates them.
     */
    public final void setGridSize(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    private int rows;

    public SectionPagerAdapter(FragmentManager fm) {
        super(fm);
        this.data = new Vector();
        this.sectionName = "";
        this.startIndex = 0;
        this.columnCount = 0;
        this.enabled = true;
        this.mode = RowCountPolicy.CONFIG_DEFINED;
        this.invalidate = false;
        this.infinite = false;
    }

    @Override
    public final int getCount() {
        // Infinite paging repeats the pages so the pager can keep scrolling
        if (this.infinite) {
            // E.g. 4 pages report 4000 positions.
            return this.data.size() * 1000;
        }
        return this.data.size();
    }

    @Override
    public final Fragment getItem(int position) {
        if (this.infinite) {
            // Positions are wrapped before indexing so they never pass the real list; e.g. with 4
            // pages position 2005 maps to page 1.
            position = wrapPosition(position);
        }
        return MediaGridFragment.newInstance(this.sectionName, position, this.data.get(position).items, this.itemSize, this.clickListener, this.startIndex, this.columnCount, this.enabled, this.mode, this.columns, this.rows);
    }

    public final int wrapPosition(int position) {
        // The modulo relies on a non-empty page list.
        return position % this.data.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is POSITION_NONE, forcing the pager to recreate its pages
        if (this.invalidate) {
            return -2;
        }
        return super.getItemPosition(object);
    }
}
