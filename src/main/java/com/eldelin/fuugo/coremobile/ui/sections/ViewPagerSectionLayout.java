/*
 * Shows a section's children as a paged grid. A ViewPager's SectionPagerAdapter gets one
 * SectionData per page, each holding up to rows × columns items, with a row of indicator dots and
 * an empty view shown while content is pending. setSection reads the section's GridMetric or
 * BoxMetric to fix the grid size, and without auto scaling it also sets the view height. start
 * then either loads the children at once, or, for an enabled playlist or a single unexpanded
 * container, waits for the provider or MediaItemLoader to report through onContentChanged. start
 * proceeds only after the first measure with a section and a non-zero size; an earlier call is
 * replayed from onMeasure. Clicks on item views tagged with a Content update the selection and
 * notify the listener, and showControls cancels pending starts and drops the loader.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.BoxMetric;
import com.eldelin.fuugo.core.ui.metric.GridMetric;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.model.IdGenerator;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.utils.Size;

import java.util.Vector;

public class ViewPagerSectionLayout extends LinearLayout implements View.OnClickListener, SectionPanel, ContentObserver {
	
	private Section section = null;
	private Content selectedItem = null;

	/**
	 * Upper bound on pages per section, where -1 means no limit. It is static, so setMaxPageCount
	 * changes it for every instance at once; loadItems reads it.
	 */
	private static int maxPageCount = -1;
	private ViewPager pager;
	private View emptyView;
	private ImageView emptyImage;
	private MediaItemSelectionListener mediaItemSelectionListener;
	/**
	 * Created in the constructor, so setters such as setAutoScaling and setRowCountPolicy can
	 * forward to it before inflation has finished.
	 */
	SectionPagerAdapter adapter;
	private MediaItemLoader downloader = null;

	/**
	 * Indicator dots in page order, appended by addIndicators; the first dot of each batch is
	 * created marked.
	 */
	Vector<View> indicators = new Vector<View>();

    /**
     * When false, setSection sizes this view to the grid height, and loadItems may collapse a
     * section whose children fit in one row; the value is mirrored into adapter.enabled.
     */
    private boolean autoScaling = true;

    private RowCountPolicy rowCountPolicy = RowCountPolicy.CONFIG_DEFINED;
    /**
     * Rows per page. setSection recomputes it from the metric unless the policy is
     * USER_DEFINED_MAX_ROWS, and loadItems may lower it.
     */
    private int maxRows = 1;
    private int columns = 5;

    /**
     * measured flips to true once, on the first measure with a section and a non-zero size.
     * started and pendingStart record that start was requested, so that onMeasure can replay it.
     */
    private boolean measured = false;
    private boolean started = false;
    private boolean pendingStart = false;

    private boolean showIndicator = true;
    boolean infiniteLooping = false;

    // reads the item width of a GridMetric or BoxMetric
    static int getItemWidth(final Metric metric) {
        if (metric instanceof GridMetric) {
            return ((GridMetric)metric).itemWidth;
        }
        else if (metric instanceof BoxMetric) {
            return ((BoxMetric)metric).itemWidth;
        }
        else {
            throw new IllegalArgumentException("invalid Metric: " + metric);
        }
    }

    // reads the item height of a GridMetric or BoxMetric
    static int getItemHeight(final Metric metric) {
        if (metric instanceof GridMetric) {
            return ((GridMetric)metric).itemHeight;
        }
        else if (metric instanceof BoxMetric) {
            return ((BoxMetric)metric).itemHeight;
        }
        else {
            throw new IllegalArgumentException("invalid Metric: " + metric);
        }
    }
	
	/**
	 * The context must be an ActionBarActivity, or the cast throws ClassCastException. Its support
	 * FragmentManager backs the pager adapter, and item clicks reported by the adapter arrive in
	 * onClick.
	 */
	public ViewPagerSectionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		final ActionBarActivity activity = (ActionBarActivity)context;
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();

		adapter = new SectionPagerAdapter(fragmentManager);
		adapter.clickListener = this;
	}


    /**
     * Affects all instances, including ones already built, but only on their next loadItems call.
     */
    public static void setMaxPageCount(final int pageCount) {

        maxPageCount = pageCount;
    }
	
	@Override
	public String toString() {
		return "ViewPagerSectionLayout@Section=" + section;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		pager = (ViewPager)findViewById(IdRes.pager);
		pager.setAdapter(adapter);
		// Each pager gets a generated id, so several instances inflated from the same layout do
		// not share the XML id.
		pager.setId(IdGenerator.nextId());

		pager.setOnPageChangeListener(new IndicatorPageChangeListener(this));

        emptyView = findViewById(IdRes.empty_view);
        emptyImage = (ImageView) findViewById(IdRes.empty_section_image);
	}

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        // The measured size is forced to exactly the spec sizes, whatever the measure mode.
        setMeasuredDimension(width, height);

        // A missing section or a zero dimension leaves measured false, so a later pass can try
        // again. Once a pass succeeds, this block does not run again.
        if (section == null || width == 0 || height == 0 || measured) {
            return;
        }

        measured = true;

        // pager's height was just set, we can measure our data
        final Metric item = MetricManager.getInstance().getMetric(getContext(),
                                                                   section.layoutType,
                                                                   section.loader);
        new StringBuilder()
                .append("... ").append(item)
                .append(", ").append(pager.getMeasuredHeight());
        // The adapter's page size is the pager's own measured size from super.onMeasure, not this
        // view's size.
        adapter.pageWidth = pager.getMeasuredWidth();
        adapter.pageHeight = pager.getMeasuredHeight();

        // Replays a start that arrived too early. start() had set started and pendingStart and
        // returned; this pass clears pendingStart and calls start() again, which now passes its
        // measured check.
        if (started && pendingStart) {
            pendingStart = false;
            start();
        }
    }


    /**
     * Affects only setSection and loadItems calls made after it.
     */
    public void setAutoScaling(final boolean autoScaling) {

        this.autoScaling = autoScaling;
        adapter.enabled = autoScaling;
    }


    /**
     * Call this before setSection, which reads the policy to compute maxRows, and before
     * setMaxRows, which rejects any other policy.
     */
    public void setRowCountPolicy(final RowCountPolicy policy) {

        new StringBuilder()
                .append("setRowCountPolicy() - ").append(policy);

        this.rowCountPolicy = policy;
        adapter.mode = policy;
    }


    /**
     * Throws IllegalStateException unless the policy is USER_DEFINED_MAX_ROWS. setSection keeps
     * the value, but loadItems can still lower it when fewer rows are needed.
     */
    public void setMaxRows(final int maxRows) {

        if (this.rowCountPolicy != RowCountPolicy.USER_DEFINED_MAX_ROWS) {
            throw new IllegalStateException("You must set RowCountPolicy to USER_DEFINED_MAX_ROWS first!");
        }

        this.maxRows = maxRows;
    }

	@Override
	public void setSection(Section section) {
		// The section must be non-null, since its fields are read right away.
		this.section = section;

        final Metric item = MetricManager.getInstance().getMetric(getContext(),
                                                                   this.section.layoutType,
                                                                   this.section.loader);

		// Only these two metric types supply item sizes, rows and columns; any other type is
		// rejected with IllegalArgumentException.
		if (!(item instanceof GridMetric || item instanceof BoxMetric)) {
			throw new IllegalArgumentException("ViewPagerSectionLayout accepts only GridMetric or BoxMetric: " + item);
		}

		new StringBuilder()
				.append("setSection() - ").append(item);

		adapter.itemSize = item;
		adapter.sectionName = this.section.getMetadata(MetadataField.TITLE);

        // estimate max row count
        if (this.rowCountPolicy != RowCountPolicy.USER_DEFINED_MAX_ROWS) {
            if (item instanceof GridMetric) {
                this.maxRows = ((GridMetric)item).rows;
            }
            else if (item instanceof BoxMetric) {
                this.maxRows = ((BoxMetric)item).columnSpacing;
            }
            else {
                throw new IllegalArgumentException("invalid Metric: " + item);
            }
        }

        if (this.rowCountPolicy == RowCountPolicy.AUTO_ADJUST) {
            this.maxRows++;
        }

        // estimate column count
        if (item instanceof GridMetric) {
            this.columns = ((GridMetric)item).columns;
        }
        else if (item instanceof BoxMetric) {
            this.columns = ((BoxMetric)item).columns;
        }
        else {
            throw new IllegalArgumentException("invalid Metric: " + item);
        }

        // The grid size reaches the adapter before any data, so pages built later use these
        // counts.
        adapter.setGridSize(this.maxRows, this.columns);

        if (!autoScaling) {
	        // update this view's height to grid size
	        updateLayoutHeight();
        }

        // display section title in an optional TextView
        if (this.section != null) {
            final TextView textView = (TextView)this.findViewById(IdRes.textView);
            if (textView != null) {
                final String title = this.section.getMetadata(MetadataField.TITLE);
                // An empty title hides the view. A view that is already GONE stays hidden even
                // when a title exists.
                if (title.isEmpty() || textView.getVisibility() == GONE) {
                    textView.setVisibility(GONE);
                }
                else {
                    textView.setText(title);
                    textView.setVisibility(VISIBLE);
                }
            }
        }

		// Only playlist sections set the adapter's invalidate flag.
		if (this.section instanceof PlaylistSection) {
			adapter.invalidate = true;
		}
	}

    // resizes the pager and this view to fit maxRows rows of items
    private void updateLayoutHeight() {

        final Metric item = MetricManager.getInstance().getMetric(getContext(),
                                                                   section.layoutType,
                                                                   section.loader);

	    // The item height comes from the view factory's measured size for this metric, not from
	    // the metric's own itemHeight.
	    final Size size = MediaItemViewFactory.measureItem(getContext(), item);

        int pagerHeight = size.height * this.maxRows;
        // The spacer is added twice for each row. Example: item height 100, 2 rows and a spacer of
        // 8 give 200 + 32 = 232 pixels for the pager.
        int h = pagerHeight + getResources().getDimensionPixelSize(DimenRes.spacer_pager) * this.maxRows * 2;
        pager.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, h));

        // The indicator height is added to the outer height only, not to the pager's.
        if (showIndicator) {
            h += getResources().getDimensionPixelSize(DimenRes.indicator_height);
        }

        final TextView textView = (TextView)this.findViewById(IdRes.textView);
        // The title counts only when it is a direct child of this layout. measure(0, 0) passes
        // unspecified specs to get its natural height.
        if (textView != null && textView.getParent() == this) {
            // title Text
            textView.measure(0, 0);
            h += textView.getMeasuredHeight();
        }

        // These params replace any earlier ones, setting the full height and the bottom spacing
        // between sections.
        final LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, h);
        layoutParams.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelSize(DimenRes.spacer_section_vertical));
        setLayoutParams(layoutParams);
    }
	
	/**
	 * Returns the items of the zero-based page pageCount; with 2 rows and 5 columns, page 1 holds
	 * indices 10 to 19. Positions come from indexOf, which returns the first match, so a Content
	 * that appears twice is judged by its first index both times.
	 */
	private static Vector<Content> sublistForPage(final int pageCount, Vector<Content> items, int rows, int columns) {

        int itemCount = rows * columns;
		int fromIndex = itemCount * pageCount;
		int toIndex = fromIndex + itemCount;

		Vector<Content> out = new Vector<Content>();
		for (Content i : items) {
			int index = items.indexOf(i);
			if (index >= fromIndex && index < toIndex) {
				out.add(i);
			}
		}

        return out;
    }

	@Override
	public Section getSection() {
		return this.section;
	}
	
	/**
	 * Until the view is measured, this only records the request, and onMeasure replays it later.
	 * pendingStart is set again on every call, but once measured is true it has no further effect.
	 */
	@Override
	public final void start() {
		new StringBuilder()
				.append("start() - is measured: ").append(this.measured);

		this.started = true;
        this.pendingStart = true;

        if (!this.measured) {
            return;
        }
		
		// An enabled playlist waits on its provider. The empty view is shown, and this layout
		// registers as observer before the provider is called, so the result arrives through
		// onContentChanged.
		if (this.section instanceof PlaylistSection) {
			PlaylistSection playlist = (PlaylistSection)this.section;

            if (playlist.isEnabled()) {
                emptyView.setVisibility(View.VISIBLE);
                final Navigator provider = playlist.provider;
                if (provider != null) {
                    provider.addObserver(this);
                    provider.remove(playlist);
                }
            }
            else {
                // A disabled playlist shows the children it already holds, or the background
                // placeholder when it has none.
                if (!playlist.getChildren().isEmpty()) {
                    loadItems(playlist.getChildren());
                }
                else {
                    // empty section. Show placeholder image or error visual
                    showBackground();
                }
            }
		}
		else {
			final Vector<Content> items = this.section.getChildren();

            // A fetch is needed only when the section's sole child is a Container that is not yet
            // expanded; its children later arrive in onContentChanged.
            final boolean fetchRequired = items.size() == 1 &&
                                          items.firstElement() instanceof Container &&
                                          !((Container)items.firstElement()).isExpanded();
            if (fetchRequired) {

                emptyView.setVisibility(View.VISIBLE);
                // While the content loads, the empty view is shown without its image.
                emptyImage.setVisibility(View.GONE);

                // The loader is created once and keeps this layout as observer until showControls
                // clears it.
                if (downloader == null) {
                    downloader = new MediaItemLoader();
                    downloader.addObserver(this);
                }
				final Content content = section.getChildren().firstElement();
				if (content.isEnabled()) {
					if (downloader.contains(content)) {
						downloader.remove(content);
					}
					else {
						new StringBuilder()
								.append("... already in download queue: ").append(content.getMetadata(MetadataField.TITLE));
					}
				}
			}
			else if (adapter.data.isEmpty()) {
				// Items load only while the adapter has no pages, so a repeated start keeps the
				// pages already built.
				loadItems(this.section.getChildren());
			}
		}
	}

	/**
	 * Rebuilds the adapter pages from items, then adjusts rows, indicator and height to fit the
	 * result.
	 */
	private void loadItems(Vector<Content> items) {

		emptyView.setVisibility(View.GONE);

		final int rowCount = this.maxRows;
        final int colCount = this.columns;

		new StringBuilder()
				.append("updateAdapterData() - ").append(this.section);
		
		// make sure not too many pages are displayed
		int pageCount = (int)Math.ceil((double)items.size() / (rowCount * colCount));
		// Example: 23 items at 2 rows by 5 columns need ceil(2.3) = 3 pages (indices 0-9, 10-19,
		// 20-22). With maxPageCount 2, only the first two pages are built and items 20-22 are not
		// shown. An empty list gives zero pages and no indicators.
		if (maxPageCount != -1 && pageCount > maxPageCount) {
			pageCount = maxPageCount;
		}

		// one indicator per page
		addIndicators(pageCount);

        // Set by any step below that changes the row count or hides the indicator; it triggers a
        // single height update at the end.
        boolean layoutChanged = false;

		// split children into pages
		new StringBuilder()
				.append("... items: ").append(items.size());

		final Vector<SectionData> sections = new Vector<SectionData>();
		for (int i=0; i<pageCount; ++i) {
			final Vector<Content> childrenPortion = sublistForPage(i, items, rowCount, colCount);
			sections.add(new SectionData(childrenPortion, (byte) 0));
		}
		
		SectionPagerAdapter.setData(adapter, sections);

		// One page needs no indicator, and clearing showIndicator also removes the indicator's
		// height in updateLayoutHeight.
		if (pageCount == 1) {
			// remove indicator element
            showIndicator = false;
			LinearLayout indicatorPanel = (LinearLayout)findViewById(IdRes.indicator_panel);
			indicatorPanel.setVisibility(View.GONE);
            layoutChanged = true;
		}
        
        // Applies only without auto scaling: a section whose children fit in one row is cut to one
        // row. The test counts the section's children, not the items passed in.
        if (this.section.getChildren().size() <= this.columns && !this.autoScaling) {
            // only a single row ! -> remove indicators
            showIndicator = false;
            this.maxRows = 1;
            adapter.setGridSize(this.maxRows, this.columns);
            layoutChanged = true;
        }

        if (this.rowCountPolicy == RowCountPolicy.USER_DEFINED_MAX_ROWS) {

            // Example: 7 children in 5 columns need ceil(1.4) = 2 rows, so a user maximum of 3
            // drops to 2; zero children still keep 1 row. Since setSection keeps maxRows under
            // this policy, the lower value stays until setMaxRows is called again.
            final int curRowCount = (int)Math.ceil((double)this.section.getChildren().size() / (double)this.columns);

            // how many rows do we need? (if less than maxRows, a smaller size is used)
            final int rows = curRowCount == 0 ? 1 : curRowCount;
            if (rows < this.maxRows) {
                this.maxRows = rows;
                adapter.setGridSize(this.maxRows, this.columns);
                layoutChanged = true;
            }
        }

        // Under AUTO_ADJUST the height is left alone, even when the rows or the indicator changed.
        if (layoutChanged && this.rowCountPolicy != RowCountPolicy.AUTO_ADJUST) {
        	updateLayoutHeight();
        }
	}
	
	/**
	 * Appends count square dots, each sized by the indicator height with small side margins. The
	 * panel and the indicators list each grow by count, and the first new dot is marked.
	 */
	private void addIndicators(int count) {
		final int size = getContext().getResources().getDimensionPixelSize(DimenRes.indicator_height);
		LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(size, size);
		iconLayoutParams.leftMargin = iconLayoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(DimenRes.spacer_small);
		
		LinearLayout indicatorPanel = (LinearLayout)findViewById(IdRes.indicator_panel);
		for (int i=0; i<count; ++i) {

			View view = new View(getContext());
			view.setLayoutParams(iconLayoutParams);
			if (i == 0) {
				view.setBackgroundResource(DrawableRes.shape_indicator_marked);
			}
			else {
				view.setBackgroundResource(DrawableRes.shape_indicator_unmarked);
			}
			
			indicatorPanel.addView(view);
			this.indicators.add(view);
		}		
	}

	/**
	 * Acts only on finished notifications. A finished playlist is shown from its children or the
	 * placeholder and then flagged fixed. A finished unexpanded container adds its children to the
	 * section.
	 */
	@Override
	public final void onContentChanged(ContentObserver publisher, final Content content, final boolean isFinished) {

		if (isFinished) {
			if (content instanceof PlaylistSection) {
				PlaylistSection playlist = (PlaylistSection)content;

				if (!playlist.getChildren().isEmpty()) {
					// copy children
					loadItems(playlist.getChildren());
				}
				else {
                    // empty section. Show placeholder image or error visual
                    showBackground();
				}

				playlist.fixed = true;
			}
			else if (content instanceof Container){
				final Container container = (Container)content;
				// After the container's children are added, the pages are rebuilt from all of the
				// section's children; an empty container shows the placeholder instead.
				if (!container.isExpanded()) {
                    if (!container.getChildren().isEmpty()) {
                        section.addAll(container.getChildren());
                        loadItems(section.getChildren());
                    }
                    else {
                        showBackground();
                    }
				}
			}
		}
	}

    /**
     * Shows a single invalid item built from the section's background image URL, which yields one
     * page and hides the indicator.
     */
    private void showBackground() {

        final Vector<Content> children = new Vector<Content>();
        children.add(ContentParser.createInvalid(section.imageUrlOf(ImageType.BACKGROUND)));
        loadItems(children);
    }

	/**
	 * Cancels any start still waiting for onMeasure. It also clears the loader and unregisters
	 * this layout, so later loader results are not received; the next start creates a new loader.
	 */
	@Override
	public final void showControls() {
		this.started = false;
        this.pendingStart = false;

		if (this.downloader != null) {
			this.downloader.clear();
			this.downloader.removeObserver(this);
			this.downloader = null;
		}
	}

	@Override
	public final void release() {
	}

	/**
	 * Item views carry their Content as tag, and views tagged otherwise are ignored. The
	 * previously selected view, if the pager still finds it, gets the idle background; then the
	 * new item becomes the selection and the listener, when set, is told.
	 */
	@Override
	public void onClick(View v) {
		final Object tag = v.getTag();
		if (tag instanceof Content) {

			if (this.selectedItem != null) {
				View view = pager.findViewWithTag(this.selectedItem);
				if (view != null) {
					view.setBackgroundResource(DrawableRes.shape_media_item_idle);
				}
			}
			
			this.selectedItem = (Content)tag;

			new StringBuilder()
					.append("onClick() - selected MediaItem is now: ").append(this.selectedItem);

			if (this.mediaItemSelectionListener != null) {
				this.mediaItemSelectionListener.onMediaItemSelected(this.selectedItem);
			}
		}
	}

	@Override
	public void setMediaItemSelectionListener(MediaItemSelectionListener listener) {
		this.mediaItemSelectionListener = listener;
	}

	public void setMediaItemFocusListener(ItemChangeListener listener) {
	}

	@Override
	public void setActive(boolean active) {
		if (active) {
			setVisibility(View.VISIBLE);
		}
		else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Reports exactly the visibility set by setActive, so a hidden panel counts as not loaded.
	 */
	@Override
	public final boolean isLoaded() {
		return this.getVisibility() != View.GONE;
	}

	/**
	 * Finds the first page whose items contain content, switches the pager to it, and marks the
	 * item's view as focused when the pager can find it. If no page holds the item, nothing
	 * changes, selectedItem included.
	 */
	public void setFocusToItem(Content content) {

        if (this.section == null) {
            return;
        }

		// find correct page
		int page = -1;
		for (SectionData ts : adapter.data) {
			if (ts.items.indexOf(content) != -1) {
				page = adapter.data.indexOf(ts);
				break;
			}
		}
		if (page != -1) {
			new StringBuilder()
					.append("setFocusToItem() - ").append(content)
                    .append(", page: ").append(page);
			pager.setCurrentItem(page);

			// apply marking
			View view = pager.findViewWithTag(content);
			if (view != null) {
				view.setBackgroundResource(DrawableRes.shape_media_item_focused);
			}

			this.selectedItem = content;
		}
	}

	public Content getSelectedMediaItem() {
		return this.selectedItem;
	}


	public void setInfiniteLoopingEnabled(final boolean enabled) {

		this.infiniteLooping = enabled;
        // The flag is kept both in this package-visible field and in the adapter.
        adapter.infinite = this.infiniteLooping;
	}
}
