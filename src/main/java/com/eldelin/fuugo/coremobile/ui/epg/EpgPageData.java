/*
 * Input for one page load: the page number, the Program channels in items, the minimum row count
 * pageSize (default 5), and dayCount, the number of days to build slots for (default 1).
 */
package com.eldelin.fuugo.coremobile.ui.epg;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;

import java.util.Vector;

public final class EpgPageData {
    public final Vector<Program> items = new Vector<Program>();
    public final int pageNumber;
    public Vector<Content> channels = null;
    public int pageSize = 5;
    public int dayCount = 1;

    public EpgPageData(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public final String toString() {
        return "EpgPageData@" + "pageNumber=" + pageNumber + ", items=" + items.size();
    }
}
