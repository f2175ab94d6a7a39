/*
 * One pager page of the EPG: a row of column headers, one per programme in its EpgPageData, above
 * a grid showing their timetable. onStart either reuses timetable items cached in column.channels
 * or marks the programmes as loading and requests the page from TimetableBuilder, first taking
 * enabled programmes out of the MediaItemLoader. Each loader change that leaves the loader empty
 * triggers a page load. Its result arrives in onPageLoaded, is cached, and scrolls the grid near
 * the item on air. onStop clears the loading marks, the loader and the observer registration.
 */
package com.eldelin.fuugo.coremobile.ui.channelselector;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Integers;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.MobileApplication;
import com.eldelin.fuugo.coremobile.ui.EndlessScrollListener;
import com.eldelin.fuugo.coremobile.ui.adapter.ProgramAdapter;
import com.eldelin.fuugo.coremobile.ui.epg.EpgPageData;
import com.eldelin.fuugo.coremobile.ui.epg.PageLoadCallback;
import com.eldelin.fuugo.coremobile.ui.epg.TimetableBuilder;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.model.Schedules;
import com.eldelin.fuugo.model.Scheduled;
import com.eldelin.fuugo.sections.SectionLayout;
import com.squareup.picasso.Picasso;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public final class EpgPage extends Fragment implements PageLoadCallback, ContentObserver {
    /**
     * Queue of programmes waiting for another day of timetable; PageRefreshListener fills it and
     * onContentChanged reloads the page once it is empty. The page observes it between onStart and
     * onStop.
     */
    MediaItemLoader collector;
    private GridView gridView;
    private ProgramAdapter gridAdapter;
    private Hashtable<String, ImageView> imageCache;
    /**
     * items holds this page's programmes and channels the loaded timetable cells, which stay null
     * until the first load; channels outlives the view, so returning to the page skips loading.
     */
    EpgPageData column;
    EpgDialogCallback callback;
    private EndlessScrollListener scrollListener;
    /**
     * Set by PageRefreshListener when it queues a later day; the scroll listener's loading flag is
     * released only once the queue drains.
     */
    boolean pendingRefresh;

    public EpgPage() {
        this.collector = new MediaItemLoader();
        this.imageCache = new Hashtable();
        this.pendingRefresh = false;
    }

    /**
     * Data and callback are set on the instance, not in arguments, so a page rebuilt by the system
     * has neither until onCreate supplies an empty page.
     */
    static EpgPage newInstance(EpgPageData pageData, EpgDialogCallback dialogCallback) {
        EpgPage page = new EpgPage();
        page.column = pageData;
        page.callback = dialogCallback;

        return page;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Rebuilt by the system with its dialog, which then closes: an empty page stands in.
        if (this.column == null) {
            this.column = new EpgPageData(0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        (new StringBuilder("onCreateView() - ")).append(column);

        View epgPageRoot = layoutInflater.inflate(Layouts.epg_page, container, false);
        this.gridView = (GridView)epgPageRoot.findViewById(IdRes.epg_grid);
        this.gridAdapter = new ProgramAdapter(this.getActivity());
        // On a television the cells hide their description text.
        if(MobileApplication.isTelevision(getActivity())) {
            this.gridAdapter.showDescription = false;
        }

        this.gridAdapter.progressEnabled = true;
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setEmptyView(epgPageRoot.findViewById(IdRes.epg_empty_view));
        // Uses the same column count that EpgDialog uses as the page size, so each grid column
        // lines up under one header.
        this.gridView.setNumColumns(this.getResources().getInteger(Integers.nro_of_columns_in_epg));
        // Reaching the end of the grid calls PageRefreshListener.loadMore to fetch another day.
        this.scrollListener = new EndlessScrollListener(this.gridView, new PageRefreshListener(this));
        this.gridView.setOnScrollListener(this.scrollListener);
        this.gridView.setOnItemClickListener(new EpgItemClickListener(this));

        GridLayoutAnimationController animationController = new GridLayoutAnimationController(AnimationUtils.loadAnimation(this.gridView.getContext(), AnimRes.fade_in));
        this.gridView.setLayoutAnimation(animationController);
        this.buildHeaders(epgPageRoot, layoutInflater);

        return epgPageRoot;
    }

    /**
     * Builds one header per programme in column.items with its title, thumbnail and click handler.
     * It then pads the row with blank headers, so every page has as many equal-width headers as
     * grid columns.
     */
    private void buildHeaders(View rootView, LayoutInflater inflater) {
        Metric layout16x9;
        if(MobileApplication.isTelevision(getActivity())) {
            layout16x9 = MetricManager.getInstance().getMetric(getActivity(), SectionLayout.MEDIUM_16_TO_9_L6, null);
        } else {
            layout16x9 = MetricManager.getInstance().getMetric(getActivity(), SectionLayout.MOLECULAR_16_TO_9_L3, null);
        }

        ViewGroup headerRoot = (ViewGroup)rootView.findViewById(IdRes.epg_header_root);
        Iterator iterator = column.items.iterator();

        while(iterator.hasNext()) {
            Content content = (Content)iterator.next();
            View epgHeader = inflater.inflate(Layouts.epg_column_header, null);
            TextView titleView = (TextView)epgHeader.findViewById(IdRes.epg_column_header_text);
            titleView.setText(content.getMetadata(MetadataField.TITLE));
            applyColumnLayout(epgHeader);
            headerRoot.addView(epgHeader);
            ImageView imageView = (ImageView)epgHeader.findViewById(IdRes.epg_column_header_image);
            ViewTreeObserver observer;
            // On phones the image starts at the metric's size and ColumnLayoutListener resizes it
            // after layout to match the title height; on television it keeps the metric size.
            if(!MobileApplication.isTelevision(getActivity())) {
                imageView.getLayoutParams().height = layout16x9.itemHeight;
                imageView.getLayoutParams().width = layout16x9.itemWidth;
                int layoutWidth = layout16x9.itemWidth;
                int layoutHeight = layout16x9.itemHeight;
                observer = titleView.getViewTreeObserver();
                // A dead observer cannot take listeners, so in that case the image keeps its
                // metric size.
                if(observer.isAlive()) {
                    observer.addOnGlobalLayoutListener(new ColumnLayoutListener(this, titleView, layoutWidth, layoutHeight, imageView));
                }
            } else {
                imageView.getLayoutParams().height = layout16x9.itemHeight;
                imageView.getLayoutParams().width = layout16x9.itemWidth;
            }

            String thumbnailUrl = content.imageUrlOf(ImageType.THUMBNAIL);
            if(thumbnailUrl.length() > 0) {
                // skipMemoryCache makes Picasso bypass its memory cache; a failed load shows
                // default_background, as does an empty URL.
                Picasso.with(getActivity()).load(thumbnailUrl).skipMemoryCache().error(DrawableRes.default_background).into(imageView);
            } else {
                imageView.setImageResource(DrawableRes.default_background);
            }

            epgHeader.setOnClickListener(new EpgHeaderClickListener(this, content));
        }

        int itemCount = this.column.items.size();
        int columnCount = this.getResources().getInteger(Integers.nro_of_columns_in_epg);
        // Example: 5 grid columns and 3 programmes add 2 blank headers that can be neither clicked
        // nor focused.
        if(itemCount < columnCount) {
            columnCount -= itemCount;

            for(int i = 0; i < columnCount; ++i) {
                View emptyHeader = inflater.inflate(Layouts.epg_column_header, null);
                emptyHeader.setClickable(false);
                emptyHeader.setFocusable(false);
                TextView emptyHeaderText = (TextView)emptyHeader.findViewById(IdRes.epg_column_header_text);
                emptyHeaderText.setText("");
                this.applyColumnLayout(emptyHeader);
                headerRoot.addView(emptyHeader);
            }
        }

    }

    /**
     * Width and height match the parent with weight 1, so the headers share the row's width
     * equally; the small right margin separates them.
     */
    private void applyColumnLayout(View epgHeader) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1, 1.0F);
        layoutParams.setMargins(0, 0, this.getResources().getDimensionPixelSize(DimenRes.spacer_small), 0);
        epgHeader.setLayoutParams(layoutParams);
    }

    @Override
    public final void onStart() {
        super.onStart();
        (new StringBuilder("onStart() - ")).append(column);
        this.collector.addObserver(this);
        // A timetable cached from an earlier load is shown at once with its on-air items
        // highlighted, and no request is made.
        if(column.channels != null) {
            this.gridAdapter.register();
            this.gridAdapter.setItems(column.channels);
            this.gridAdapter.highlightedPrograms = Schedules.onAirItems(column.channels);
        } else {
            this.setItemsLoading(true);
            // The page is requested here only when no programme is enabled; otherwise the request
            // is left to onContentChanged, which makes it when the loader is empty.
            if(hasPendingItems()) {
                this.collectPending();
            } else {
                new TimetableBuilder();
                TimetableBuilder.loadPage(column, this);
            }
        }

    }

    /**
     * True as soon as one programme in column.items reports isEnabled; an empty page gives false.
     */
    private boolean hasPendingItems() {
        boolean pending = false;
        Iterator iterator = column.items.iterator();

        while(iterator.hasNext()) {
            if(((Content)iterator.next()).isEnabled()) {
                pending = true;
                break;
            }
        }

        return pending;
    }

    private void collectPending() {
        Iterator iterator = column.items.iterator();

        while(iterator.hasNext()) {
            Content content = (Content)iterator.next();
            if(content.isEnabled() && this.collector.contains(content)) {
                this.collector.remove(content);
            }
        }

    }

    @Override
    public final void onContentChanged(ContentObserver observer, Content content, boolean success) {
        (new StringBuilder("onLoaded() - ")).append(content).append(", success: ").append(success);
        // Only a change that leaves the loader empty triggers a reload, so a refresh of several
        // channels loads the page once. Clearing pendingRefresh and the scroll listener's loading
        // flag then lets the next end-of-grid scroll request another day.
        if(this.collector.isEmpty()) {
            new TimetableBuilder();
            TimetableBuilder.loadPage(column, this);
            if(this.pendingRefresh) {
                this.pendingRefresh = false;
                this.scrollListener.loading = false;
            }
        }

    }

    /**
     * Result of TimetableBuilder.loadPage: the items replace the grid contents and are cached in
     * column.channels, which findPrimeTimeIndex reads, so that assignment has to come first.
     */
    @Override
    public final void onPageLoaded(Vector<Content> items) {
        (new StringBuilder("onCollected() - items: ")).append(items.size());
        this.gridAdapter.register();
        this.gridAdapter.setItems(items);
        column.channels = items;
        int jumpTo = this.findPrimeTimeIndex();
        this.gridView.setSelection(jumpTo);
        this.gridAdapter.highlightedPrograms = Schedules.onAirItems(items);
    }

    // Walks back from the item on air to the nearest scheduled item that starts a grid row.
    private int findPrimeTimeIndex() {
        int lastItemIndex = Schedules.indexOfOnAir(column.channels);
        int primeTime = 0;
        if(lastItemIndex >= 0) {
            Vector<Content> channels = column.channels;

            while(lastItemIndex >= 0) {
                Content lastItem = channels.get(lastItemIndex);
                if(lastItem instanceof Scheduled) {
                    Scheduled data = (Scheduled)lastItem;
                    // Example: on-air item at index 7 with pageSize 3 gives 7 % 3 = 1, so the walk
                    // moves to 6, where 6 % 3 = 0, and returns 6 if that item is Scheduled. No
                    // on-air item, or no match down to index 0, gives 0.
                    boolean atRowStart = column.channels.indexOf(data) % column.pageSize == 0;
                    if(atRowStart) {
                        (new StringBuilder("resolveIndexOfCurrentPrimeTime() - ")).append(data);
                        primeTime = lastItemIndex;
                        break;
                    }
                }

                --lastItemIndex;
            }
        }

        return primeTime;
    }

    @Override
    public final void onStop() {
        super.onStop();
        (new StringBuilder("onStop() - ")).append(column);
        // Pairs with onStart, so a stopped page receives no loader callbacks and its programmes
        // are no longer marked as loading.
        this.setItemsLoading(false);
        this.imageCache.clear();
        this.gridAdapter.unregister();
        this.collector.clear();
        this.collector.removeObserver(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        (new StringBuilder("onDestroy() - ")).append(column);
    }

    /**
     * Marks every programme of the page as expanded while loading; each item must be a Program, or
     * the cast fails.
     */
    private void setItemsLoading(boolean loading) {
        Iterator it = column.items.iterator();

        while(it.hasNext()) {
            Program program = (Program)it.next();
            program.setExpanded(loading);
        }

    }
}
