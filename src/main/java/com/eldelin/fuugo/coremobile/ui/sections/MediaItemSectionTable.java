/*
 * Shows a section's child items as rows of cells in the inherited gridLayout, loads cell
 * thumbnails with Picasso, and updates cells when the Navigator it observes reports load results.
 * setSection and setMediaItemLoader must be called before start, because start dereferences both
 * the section and the loader. start then shows one of three layouts: a placeholder row when the
 * only child is an unexpanded Container, rows built by MediaItemRowBuilder, or one invalid item
 * carrying the section's background image. When a Container loads, onContentChanged adds its
 * children to the section and rebuilds the table. showControls detaches the observer and drops
 * pending handler work, and the deprecated window fields page through the children columnCount at
 * a time for the D-pad buttons.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.AnimRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.Vector;

public class MediaItemSectionTable
        extends SectionTable
        implements ContentObserver {
    /**
     * Read only in onFinishInflate and start, so it must already be true when inflation finishes
     * for the buttons to be looked up; start and updateNavButtons use the buttons directly.
     */
    @Deprecated private boolean dpadNavigationEnabled = false;
    @Deprecated private ImageView navLeftButton = null;
    @Deprecated private ImageView navRightButton = null;

    /**
     * Set by setSection; start throws IllegalStateException while it is still null.
     */
    protected Section section = null;
    /**
     * Per-layout cell settings: the image style used for URLs and the itemWidth and itemHeight
     * that images are resized to.
     */
    Metric cellConfig = null;
    /**
     * Rows currently placed in gridLayout. populateTable builds rows only while this is empty, so
     * clearTable must empty it before a rebuild.
     */
    private Vector<MediaItemRow> rows = new Vector();

    private MediaItemSelectionListener selectionListener = null;
    private ImageView emptySectionImage;

    private Navigator mediaItemLoader = null;

    /**
     * True only while the placeholder row from setEmptyView is in gridLayout; showControls uses it
     * to decide whether to remove all views.
     */
    private boolean emptyViewShown = false;

    /**
     * Moves the window back by one page and clamps it at zero. For example, with columnCount 4 and
     * windowStart 2, the start becomes -2, then 0, and windowEnd becomes 4. At windowStart 0
     * nothing changes.
     */
    static void navigateLeft(MediaItemSectionTable table) {
        {
            (new StringBuilder()).append("navigateLeft() - ").append(table.columnCount).append(", ").append(table.windowStart).append(", ").append(table.windowEnd).toString();
        }

        if (table.windowStart > 0) {
            table.windowStart -= table.columnCount;
            if (table.windowStart < 0) {
                table.windowStart = 0;
            }
            table.windowEnd = table.windowStart + table.columnCount;
            table.animateNavigation(AnimRes.transition_out_from_left);
            table.updateNavButtons();
        }
    }

    static boolean hasSingleEmptyItem(Vector visibleItems) {
        return isSingleEmptyItem(visibleItems);
    }

    /**
     * Moves the window forward by one page; when the next full page would reach or pass the child
     * count, windowEnd is set to that count instead. For example, with 10 children and columnCount
     * 4, [0,4) becomes [4,8), because 4+4 is less than 10; [4,8) then becomes [8,10), because 8+4
     * is not less than 10.
     */
    static void navigateRight(MediaItemSectionTable table) {
        final int size = table.section.getChildren().size();
        {
            (new StringBuilder()).append("navigateRight() - ").append(table.columnCount).append(", ").append(table.windowStart).append(", ").append(table.windowEnd).append(", max: ").append(size).toString();
        }

        if (table.windowEnd + table.columnCount < size) {
            table.windowStart += table.columnCount;
            table.windowEnd += table.columnCount;
            table.animateNavigation(AnimRes.transition_out_from_right);
            table.updateNavButtons();
        } else {
            // the last window ends at the last item
            table.windowStart += table.columnCount;
            table.windowEnd = size;
            table.animateNavigation(AnimRes.transition_out_from_right);
            table.updateNavButtons();
        }
    }

    public MediaItemSectionTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the navigation buttons only when D-pad navigation is already enabled; the
     * empty-section image is always looked up, since start hides it.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        if (dpadNavigationEnabled) {
            navLeftButton = (ImageButton) findViewById(IdRes.tableLayout_nav_left_button);
            navLeftButton.setOnClickListener(new TableClickListener(this));
            navRightButton = (ImageButton) findViewById(IdRes.tableLayout_nav_right_button);
            navRightButton.setOnClickListener(new TableClickListener2(this));
        }

        emptySectionImage = (ImageView) findViewById(IdRes.empty_section_image);
    }
    
    @Override
    public String toString() {
        if (this.section!=null)
            return "MediaItemSectionTable@section=" + section.getMetadata(MetadataField.TITLE);
        else
            return "MediaItemSectionTable@section=INVALID";
    }
    
    @Override public void setSection(Section section) {
        this.section = section;
        // The metric depends on the section's layoutType and loader, so a new section always
        // replaces cellConfig as well.
        this.cellConfig = MetricManager.getInstance().getMetric(getContext(), this.section.layoutType, this.section.loader);
    }
    
    @Override public Section getSection() {
        return this.section;
    }

    @Deprecated public void setDpadNavigationEnabled (boolean enabled) {
        (new StringBuilder()).append("setDpadNavigationEnabled() - ").append(this).append(", ").append(enabled).toString();

        this.dpadNavigationEnabled = enabled;
    }

    public void setMediaItemLoader (Navigator disk) {
        mediaItemLoader = disk;
    }
    
    @Override public void setMediaItemSelectionListener (MediaItemSelectionListener listener) {
        selectionListener = listener;
    }
    
    /**
     * The listener is ignored.
     */
    public void setMediaItemFocusListener (ItemChangeListener listener) {
    }
    
    @Override public void start() {
        if (section == null) {
            throw new IllegalStateException("set section data first!");
        }

        {
            (new StringBuilder()).append("start() - ").append(this).toString();
        }

        setTitleAndDescription(section);
        // getMetadata must return a non-null string here; an empty title hides the title view.
        if (section.getMetadata(MetadataField.TITLE).isEmpty())
            hideTitle();

        final Vector<Content> visibleItems = section.getChildren();

        // The arrows appear only when section.items holds more entries than getChildren returns;
        // the first page is then [0, columnCount).
        if (dpadNavigationEnabled
                && section.items.size() > visibleItems.size()) {
            windowEnd = columnCount;

            navLeftButton.setVisibility(VISIBLE);
            navRightButton.setVisibility(VISIBLE);
            updateNavButtons();
        }

        // prepare view
        emptySectionImage.setVisibility(GONE);
        if (isSingleEmptyItem(visibleItems)) {
            setEmptyView(cellConfig);
        } else {
            populateTable(visibleItems);
        }

        // Registering here lets onContentChanged receive results for the items handled by
        // loadCells below.
        mediaItemLoader.addObserver(this);
        loadCells(visibleItems);

        if (supportsDecorations && this.section != null && this.section.hasSelectorMode()) {
            FrameLayout decorationLayer = (FrameLayout) findViewById(IdRes.decoration_layer);
            // The section's selectorMode is used as a drawable resource id for the decoration
            // layer's foreground.
            decorationLayer.setForeground(getResources().getDrawable(this.section.selectorMode));
        }
    }

    /**
     * True only for exactly one child that is an unexpanded Container. For example, a single
     * unexpanded Container gets the placeholder, while a single plain Content or an expanded
     * Container gets normal rows.
     */
    private static boolean isSingleEmptyItem (Vector<Content> visibleItems) {
        if (visibleItems.size() == 1) {
            Content item = visibleItems.firstElement();

            if (item instanceof Container) {
                if (!((Container) item).isExpanded()) {
                    return true;
                }
            }
        }

        return false;
    }

    // tablerow_empty_view
    final void setEmptyView(Metric cellConfig) {
        TableRow emptyRow = new TableRow(getContext());

        Size size = MediaItemViewFactory.measureItem(getContext(), cellConfig);
        final MetricManager metricManager = MetricManager.getInstance();
        // The row spans all columns. For example, with a 200-wide item, 3 columns and smallSpacer
        // 8, the value is 600 + 48 = 648. That value is held in h and passed as the width
        // argument, while w holds the item height.
        final int w = size.height;
        final int h = size.width * columnCount + 2 * columnCount * metricManager.smallSpacer;

        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(h, w);
        cellLayoutParams.span = 1;
        cellLayoutParams.setMargins(metricManager.smallSpacer, 0, metricManager.smallSpacer, metricManager.smallSpacer);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the cell's size comes only from cellLayoutParams when the
        // view is added.
        View emptyView = inflater.inflate(Layouts.tablerow_empty_view, null);
        emptyRow.addView(emptyView, cellLayoutParams);
        gridLayout.addView(emptyRow);
        emptyViewShown = true;
    }

    final void populateTable (Vector<Content> visibleItems) {
        {
            (new StringBuilder()).append("populateTable() - ").append(this).toString();
        }

        // An existing set of rows is kept as it is; callers that need new rows call clearTable
        // first.
        if (rows.size() == 0) {
            if (visibleItems.size() > 0) {
                {
                    (new StringBuilder()).append("... create rows now, items: ").append(visibleItems.size()).toString();
                }

                rows = MediaItemRowBuilder.createTableRows(getContext(), visibleItems, columnCount, selectionListener, cellConfig);
                for (MediaItemRow row : rows) {
                    gridLayout.addView(row.row);
                }
                emptyViewShown = false;
                // The first row's cells are newly created, so the stored UP focus target is
                // applied to them again; -1 means none was set.
                if (navigateUpFocusId != -1)
                    setNavigateUpFocusId(navigateUpFocusId);

            } else {
                {
                    (new StringBuilder()).append("... has no data: ").append(section).toString();
                }

                populateWithBackground();
            }
        } else {
            {
                (new StringBuilder()).append("... already populated: ").append(section).toString();
            }

        }
    }

    /**
     * Used when there are no children: one invalid Content built from the section's BACKGROUND
     * image URL becomes a single-cell table. Its image is set directly, because nothing loads it
     * through the Navigator.
     */
    private void populateWithBackground() {
        final Vector<Content> items = new Vector();
        final Content item = ContentParser.createInvalid(section.imageUrlOf(ImageType.BACKGROUND));
        items.add(item);

        rows = MediaItemRowBuilder.createTableRows(getContext(), items, columnCount, selectionListener, cellConfig);
        for (MediaItemRow row : rows) {
            gridLayout.addView(row.row);
        }
        emptyViewShown = false;
        setImage(item);
    }

    /**
     * Enabled items that the loader already holds are removed from it; for other enabled items
     * only a log string is built. Disabled items get their image set right away.
     */
    final void loadCells (Vector<Content> visibleItems) {
        {
            (new StringBuilder()).append("loadContentForEachCell() - ").append(this).toString();
        }

        for (Content mediaItem : visibleItems) {
            if (mediaItem.isEnabled()) {
                if (mediaItemLoader.contains(mediaItem)) {
                    mediaItemLoader.remove(mediaItem);
                } else {
                    {
                        (new StringBuilder()).append("... already in download queue: ").append(mediaItem.getMetadata(MetadataField.TITLE)).toString();
                    }

                }

            } else {
                setImage(mediaItem);
            }
        }
    }

    /**
     * The URL depends on cellConfig.style. The image is resized to the metric's item size,
     * center-cropped, kept out of Picasso's memory cache, and falls back to default_background on
     * error. An empty URL sets the default background directly, and an item with no cell in rows
     * is skipped.
     */
    private void setImage(final Content mediaItem) {
        String url = mediaItem.imageUrlOf(cellConfig.style);
        if (url.length() > 0) {
            final ImageView image = findImageView(mediaItem);
            if (image != null) {
                Picasso.with(getContext()).load(url)
                        .resize(cellConfig.itemWidth, cellConfig.itemHeight).centerCrop()
                        .skipMemoryCache().error(DrawableRes.default_background).into(image);
            }
        } else {
            setDefaultBackgroundImage(mediaItem);
            (new StringBuilder()).append("setImage() - WARNING - no thumbnail available: ").append(mediaItem).toString();
        }
    }

    /**
     * Matches by object identity, so a different Content with the same id finds no ImageView.
     */
    private ImageView findImageView(Content mediaItem) {
        for (MediaItemRow row : rows) {
            for (MediaItemViewHolder h : row.items) {
                if (h.item == mediaItem) {
                    return h.image;
                }
            }
        }
        return null;
    }

    /**
     * Unregisters from the loader and clears the handler before any layout change. Only the
     * placeholder layout is torn down here; built rows stay in gridLayout.
     */
    @Override public void showControls() {
        {
            (new StringBuilder()).append("stop() - ").append(this).toString();
        }

        mediaItemLoader.removeObserver(this);
        // A null token removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
        if (emptyViewShown) {
            gridLayout.removeAllViews();
            emptyViewShown = false;
        }
    }

    @Override
    public final void onContentChanged
            (ContentObserver loader, Content mediaItem, boolean success) {
        // Reacts only when the passed observer is this table and the item belongs to this section.
        // Every child whose id matches is handled, not only the first one.
        if (loader == this && section.indexOfItem(mediaItem) != -1) {
            {
                (new StringBuilder()).append("onLoaded() - ").append(this).append(", ").append(mediaItem).toString();
            }

            Vector<Content> items = section.getChildren();
            for (Content item : items) {
                if (item.getId() == mediaItem.getId()) {
                    if (success) {
                        if (mediaItem instanceof Container) {
                            Container container = (Container)mediaItem;
                            // A successfully loaded but still collapsed Container has its children
                            // added to the section. The table is then rebuilt from the enlarged
                            // child list, or falls back to the background layout when that list is
                            // still empty.
                            if (!container.isExpanded()) {
                                section.addAll(container.getChildren());
                                items = section.getChildren();
                                if (!items.isEmpty()) {
                                    // clearTable empties rows, so the populateTable call below
                                    // rebuilds instead of returning early.
                                    clearTable();
                                    populateTable(items);
                                    loadCells(items);
                                } else {
                                    clearTable();
                                    populateWithBackground();
                                }
                            } else {
                                setImage(mediaItem);
                            }
                        } else {
                            setImage(mediaItem);
                        }
                    } else {
                        // A failed load still gets its title refreshed below, with the default
                        // background in place of the thumbnail.
                        setDefaultBackgroundImage(mediaItem);
                    }

                    TextView text = findTextView(mediaItem.getId());
                    if (text != null) {
                        // The title is parsed as HTML, so markup in the metadata is rendered
                        // rather than shown as text.
                        text.setText(Html.fromHtml(mediaItem.getMetadata(MetadataField.TITLE)));
                    } else {
                        (new StringBuilder()).append("updatePrimaryText() - WARNING - can't find TextView for: ").append(mediaItem).toString();
                    }
                }
            }
        }
    }

    /**
     * Must run before populateTable whenever the rows should be rebuilt, because populateTable
     * does nothing while rows is non-empty.
     */
    final void clearTable() {
        rows.clear();
        gridLayout.removeAllViews();
    }

    private void setDefaultBackgroundImage(Content mediaItem) {
        ImageView image = findImageView(mediaItem);

        if (image != null) {
            image.setImageResource(DrawableRes.default_background);
        } else {
            (new StringBuilder()).append("setDefaultBackgroundImage() - WARNING - can't find ImageView for: ").append(this).append(", ").append(mediaItem).toString();
        }
    }

    /**
     * Unlike findImageView, this matches by id and returns the first cell found in row order.
     */
    private TextView findTextView(int id) {
        for (MediaItemRow row : rows) {
            for (MediaItemViewHolder h : row.items) {
                if (h.item.getId() == id) {
                    return h.text;
                }
            }
        }
        
        return null;
    }

    @Override
    public void setActive (boolean yes) {
        if (yes) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
    
    /**
     * True for VISIBLE and for INVISIBLE; only GONE, set by setActive(false), counts as not
     * loaded.
     */
    @Override
    public final boolean isLoaded () {
        return (getVisibility()!=GONE) ? true : false;
    }

    @Override
    public final void release () {
    }

    // dpad support
    @Deprecated int windowStart = 0;
    /**
     * Together with windowStart, this marks the half-open range [windowStart, windowEnd) of
     * getChildren shown by the D-pad window.
     */
    @Deprecated int windowEnd = 0;

    /**
     * Copies the current window of children, then starts the given animation on gridLayout.
     * TableAnimationListener receives that window copy. windowEnd must not exceed the child count,
     * or get(i) throws.
     */
    @Deprecated private void animateNavigation (int animId) {
        {
            (new StringBuilder()).append("navigate() - ").append(columnCount).append(", ").append(windowStart).append(", ").append(windowEnd).toString();
        }

        Vector all = section.getChildren();
        Vector window = new Vector();

        for (int i = windowStart; i < windowEnd; i++) {
            window.add(all.get(i));
        }

        Content item;
        // Both loops only step through the items to build log strings and leave every collection
        // unchanged.
        for (Iterator iterator = all.iterator(); iterator.hasNext(); (new StringBuilder()).append("... ").append(item).toString()) {
            item = (Content) iterator.next();
        }

        Content item1;
        for (Iterator iterator1 = window.iterator(); iterator1.hasNext(); (new StringBuilder()).append("... ").append(item1).toString()) {
            item1 = (Content) iterator1.next();
        }

        // Clears any running animation first, so the new transition starts from a fresh state.
        gridLayout.clearAnimation();
        Animation anim = AnimationUtils.loadAnimation(getContext(), animId);
        anim.setAnimationListener(new TableAnimationListener(this, window));
        gridLayout.startAnimation(anim);
    }

    /**
     * -1 means no UP target; populateTable reapplies any other value to newly built rows.
     */
    @Deprecated private int navigateUpFocusId = -1;

    /**
     * Only the first row's cells receive the UP target, because only that row can move focus
     * upward out of the table.
     */
    @Deprecated public void setNavigateUpFocusId (int resourceId) {
        navigateUpFocusId = resourceId;

        // update first row since it has UP navigation support only
        if (rows.size() > 0) {
            TableRow firstRow = rows.firstElement().row;

            for (int i = 0; i < firstRow.getChildCount(); i++) {
                View child = firstRow.getChildAt(i);
                child.setNextFocusUpId(resourceId);
            }
        }

        // The navigation buttons exist only when D-pad navigation was enabled at inflation, so
        // they are updated only when both are present.
        if (navLeftButton != null && navRightButton != null) {
            navLeftButton.setNextFocusUpId(resourceId);
            navRightButton.setNextFocusUpId(resourceId);
        }
    }

    /**
     * The left button is disabled only at windowStart 0. The right button is disabled only when
     * windowEnd equals the child count exactly, which navigateRight sets on the last page.
     */
    @Deprecated final void updateNavButtons() {
        {
            (new StringBuilder()).append("updateNavButtons() - ").append(windowStart).append(", ").append(windowEnd).toString();
        }

        if (windowStart == 0) {
            navLeftButton.setEnabled(false);
        } else {
            navLeftButton.setEnabled(true);
        }

        Vector loadedItems = section.getChildren();
        if (windowEnd == loadedItems.size()) {
            navRightButton.setEnabled(false);
        } else {
            navRightButton.setEnabled(true);
        }
    }
}
