/*
 * Callback that receives the index of a newly selected page.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

public interface PageSelectionListener {
    void onPageSelected(int pageIndex);
}
