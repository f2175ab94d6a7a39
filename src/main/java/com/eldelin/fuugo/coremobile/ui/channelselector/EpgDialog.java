/*
 * Shows the EPG as a borderless, full-screen dialog of swipeable pages, each holding a fixed
 * number of programme columns. newInstance keeps only Program items. onCreate optionally filters
 * them to those supporting EPG days, splits them into pages and builds the pager adapter.
 * onCreateView then attaches that adapter and scrolls to the page holding selectedItem. The public
 * callback must be set before the dialog is shown: it is handed to every page for header clicks
 * and becomes the dismiss listener in onResume. Digit keys feed a channel-jumping badge through
 * NumberKeyListener2.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Integers;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.coremobile.StyleRes;
import com.eldelin.fuugo.coremobile.ui.epg.EpgPageData;
import com.eldelin.fuugo.coremobile.ui.epg.TimetableBuilder;
import com.eldelin.fuugo.coremobile.ui.player.tv.ChannelJumpingFragment;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Schedules;

import java.util.Iterator;
import java.util.Vector;

public final class EpgDialog extends DialogFragment {
    private ViewPager pager;
    private EpgPagerAdapter pagerAdapter;

    /**
     * Must be assigned by the caller before onCreate runs, because the adapter takes its copy of
     * the reference there.
     */
    public EpgDialogCallback callback;
    /**
     * When false, programmes without EPG day support are left out; the value survives recreation
     * through the saved state key show-all.
     */
    private boolean showAll;
    private Vector<Program> items;

    /**
     * Read only in onCreateView to pick the initial page; an item found on no page leaves the
     * pager at page 0.
     */
    public Content selectedItem;

    public EpgDialog() {
        this.showAll = false;
    }

    /**
     * Called with a digit 0 to 9 from NumberKeyListener2. A badge already found by tag in the
     * child fragment manager gets the digit appended. Otherwise a new badge starting with the
     * digit is added over epg_root with fade animations, and later digits reach it through the
     * same tag.
     */
    void updateChannelJumpingBadge(int digit) {
        Fragment fragment = this.getChildFragmentManager().findFragmentByTag("com.eldelin.fuugo.core.tag.channel.jumping.badge");
        StringBuilder logLine = (new StringBuilder("updateChannelJumpingBadge() - ")).append(fragment);
        ChannelJumpingFragment badge;
        if(fragment instanceof ChannelJumpingFragment) {
            badge = (ChannelJumpingFragment)fragment;
            badge.appendDigit(digit);
        } else {
            badge = ChannelJumpingFragment.newInstance(digit);
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(AnimRes.fade_in, AnimRes.fade_out, AnimRes.fade_in, AnimRes.fade_out);
            transaction.add(IdRes.epg_root, badge, "com.eldelin.fuugo.core.tag.channel.jumping.badge");
            transaction.show(badge);
            transaction.commit();
        }

    }

    /**
     * Only Program items are kept; other Content in the input is dropped. The list is set directly
     * on the instance, not in arguments, so it is absent after the fragment is recreated by the
     * system, and onCreate then closes the dialog.
     */
    public static EpgDialog newInstance(Vector<Content> p_items) {
        EpgDialog dialog = new EpgDialog();

        Vector<Program> items = new Vector<Program>();
        for (Content item: p_items) {
            if (item instanceof Program) {
                Program program = (Program)item;
                items.add(program);
            }
        }
        dialog.items = items;
        dialog.showAll = false;

        return dialog;
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("show-all", this.showAll);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setStyle(STYLE_NO_TITLE, StyleRes.dialog_borderless);
        if(bundle != null && bundle.containsKey("show-all")) {
            this.showAll = bundle.getBoolean("show-all");
        }
        // Rebuilt by the system: without its programmes and callback it closes, with no pages.
        final boolean rebuilt = this.items == null;
        if (rebuilt) {
            this.items = new Vector<Program>();
            this.dismissAllowingStateLoss();
        }

        Vector<Program> programs;
        if(this.showAll) {
            programs = this.items;
        } else {
            // Filtering builds a new vector, so items itself keeps every programme.
            Vector<Program> allItems = this.items;
            Vector<Program> filtered = new Vector();
            Iterator iterator = allItems.iterator();

            while(iterator.hasNext()) {
                Program program = (Program)iterator.next();
                if(TimetableBuilder.supportsEpgDays(program)) {
                    filtered.add(program);
                }
            }

            programs = filtered;
        }

        // Example: 7 programmes with 3 columns give pages of 3, 3 and 1 items.
        Vector <EpgPageData> pages = buildColumns(this.getResources().getInteger(Integers.nro_of_columns_in_epg), programs);
        this.pagerAdapter = new EpgPagerAdapter(this.getChildFragmentManager(), pages, this.callback);
        // An empty list still gets an adapter, with no pages; the notice is skipped for a rebuilt
        // dialog, which is already closing.
        if(programs.size() == 0 && !rebuilt) {
            Toast toast = Toast.makeText(this.getActivity(), StringIds.info_nocontent, Toast.LENGTH_LONG);
            // 17 is Gravity.CENTER, so the notice appears mid-screen.
            toast.setGravity(17, 0, 0);
            toast.show();
        }

    }

    /**
     * Splits programs into consecutive pages of numOfColumns items, with the last page holding the
     * remainder. Each page records its index, the column count as its page size and the day count
     * from Schedules.countDays. Zero programs yield no pages.
     */
    private static Vector buildColumns(int numOfColumns, Vector programs) {
        int numOfPages = (int) Math.ceil((double)programs.size() / (double)numOfColumns);
        EpgPageData page = null;
        Vector dataVect = new Vector<EpgPageData>();
        int start = 0;
        int end = numOfColumns;

        for(int pageIndex = 0; pageIndex < numOfPages; ++pageIndex) {
            page = new EpgPageData(pageIndex);
            page.pageSize = numOfColumns;
            // Trace with 7 programmes and 3 columns: page 0 takes 0..3 (end 3 <= 6) and page 1
            // takes 3..6 (end 6 <= 6). Page 2 fails the test with end 9 and takes 6..7, the
            // remainder.
            if(end <= programs.size() - 1) {
                page.items.addAll(programs.subList(start, end));
                start = end;
                end += numOfColumns;
            } else {
                page.items.addAll(programs.subList(start, programs.size()));
            }

            Iterator itr = page.items.iterator();

            while(itr.hasNext()) {
                Content item = (Content)itr.next();
                (new StringBuilder("... ... ")).append(item);
            }

            page.dayCount = Schedules.countDays(page.items);
            dataVect.add(page);
        }

        return dataVect;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // -1 is MATCH_PARENT for both width and height, so the dialog fills the window.
        this.getDialog().getWindow().setLayout(-1, -1);
        this.getDialog().setCanceledOnTouchOutside(false);
        // The callback receives the dismiss event after any header click has set its dismissReason
        // and selectedItem; without a click those stay BACK_PRESSED and null.
        this.getDialog().setOnDismissListener(this.callback);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View epgRoot = inflater.inflate(Layouts.epg_root, container);
        this.pager = (ViewPager) epgRoot.findViewById(IdRes.pager);
        // Relies on onCreate having built pagerAdapter earlier in the lifecycle.
        this.pager.setAdapter(this.pagerAdapter);
        ViewPager pager = this.pager;
        EpgPagerAdapter pagerAdapter = this.pagerAdapter;
        Content selectedItem = this.selectedItem;
        // pageNumber equals the page's index as buildColumns assigns it, so it can be passed
        // straight to setCurrentItem.
        int currentPage = 0;
        Iterator iterator = pagerAdapter.pages.iterator();

        while(iterator.hasNext()) {
            EpgPageData pageData = (EpgPageData)iterator.next();
            if(pageData.items.contains(selectedItem)) {
                currentPage = pageData.pageNumber;
                break;
            }
        }

        pager.setCurrentItem(currentPage);
        // A dialog's key listener sees key events before the dialog's own handling, so digits it
        // consumes never reach the dialog.
        this.getDialog().setOnKeyListener(new NumberKeyListener2(this));
        return epgRoot;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Removes this dialog through the manager that holds it, while it is still attached.
        if (this.isAdded()) {
            this.getFragmentManager().beginTransaction().remove(this).commit();
        }
    }
}
