/*
 * Splits a section's items into pages of rows × columns cells and shows each page as an inflated
 * MediaItemSectionTable inside a ViewFlipper. The pages are built once, from whichever comes
 * first: the first measure with a non-zero size, or setSection on an already measured layout. Cell
 * size, row count, column count and presentation style come from shared preferences, and they
 * register a metric for the live-page selector if none exists. start() and page building each call
 * startIfReady2, which starts the first table only after both have happened. onSectionChanged
 * later stops the old page and starts the one the flipper shows.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.StringIds;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.base.SectionStyle;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.loader.MediaItemLoader;

import java.util.Iterator;
import java.util.Vector;

public class FlipperSectionLayout
extends LinearLayout
implements SectionPanel
{
	
	//layout used for inflating
	public ViewFlipper sectionFlipper = null;

	//data private
	private Section section = null;
	/**
	 * One loader is shared by every page table; showControls clears it before telling the tables.
	 */
	private Navigator mediaItemLoader = new MediaItemLoader();
	/**
	 * Holds the page tables in flipper order. While it is empty, onMeasure treats the pages as not
	 * yet built.
	 */
	private Vector<MediaItemSectionTable> sectionTables = new Vector<MediaItemSectionTable>();
	/**
	 * The table whose page is showing; it is the first table right after building.
	 */
	private MediaItemSectionTable currentTable = null;
	private MediaItemSelectionListener selectionListener = null;
	private PageSelectionListener flipperListener = null;
	
	/**
	 * start() sets started and page building sets currentTable; tableStarted makes sure the first
	 * table is started at most once.
	 */
	private boolean started = false;
	private boolean tableStarted = false;
	/**
	 * Cells per page (rows × columns). Used to decide whether a page is partial and should be
	 * aligned to the top.
	 */
	private int itemsPerPage = 0;
	
	public FlipperSectionLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// buildTables and onSectionChanged rely on this view, so the pages must not be built
		// before inflation finishes.
		sectionFlipper = (ViewFlipper) findViewById(IdRes.section_flipper);
	}

	@Override
	public String toString()
	{
		return "FlipperSectionLayout@section=" + section;
	}
	
		
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{			
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int width = MeasureSpec.getSize( widthMeasureSpec);
		int height = MeasureSpec.getSize( heightMeasureSpec);
		// Takes the full size offered by the parent, whatever the children asked for.
		setMeasuredDimension( width, height);
		
        // Runs only once, on the first pass that has a real size and a section. Pages are never
        // rebuilt after that.
        if( sectionTables.isEmpty() && width != 0 && height != 0 && section != null)
        {
        	new StringBuilder("onMeasure() - ").append(width).append(", ").append(height);
        	layoutSections();
        	// The tables were added after the children were measured, so they are measured now.
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        	setMeasuredDimension( width, height);
        }
	}
	
	@Override
	public void setSection( Section section)
	{
		this.section = section;		
		// Builds now only if there are items and the layout has already been measured; otherwise
		// onMeasure builds later.
		if(section.items.size() > 0 && getMeasuredHeight() > 0)
		{
			layoutSections();
		}
	}
	
	private void layoutSections()
	{
		// Any presentation other than "image plus text" gives a thumbnail grid; the default, or
		// "image plus text", gives square icons.
		if( !PreferenceManager.getDefaultSharedPreferences( getContext()).
					getString( "live_selector_presentation", "image plus text").equals( "image plus text"))
		{
			// Example: padding left 10, top 8, a 500×400 area, 2 rows, 3 columns, spacer 4. Width
			// 480 − 24 = 456, divided by 3 gives 152. Height 376 − 16 = 360, divided by 2 gives
			// 180. The result is a 152×180 thumbnail metric.
			int spacerH = getPaddingLeft() * 2;
			int spacerV = getPaddingTop() * 3;
			int width = getMeasuredWidth() - spacerH;
			int height = getMeasuredHeight() - spacerV;			
			MetricManager mm = MetricManager.getInstance();
			int rows = getMaxRows();
			int columns = getMaxColumns();
			spacerH = getResources().getDimensionPixelSize( DimenRes.spacer_media_item_horizontal);
			height -= rows * spacerH * 2;
			height /= rows;
			width -= columns * spacerH * 2;
			width /= columns;
			
			
			// The metric is registered only once, so the first computed cell size stays in use for
			// later layouts.
			if( !mm.hasMetric(SectionLayout.LIVEPAGE_VIDEO_SELECTOR))
			{
				Metric m =  new Metric( 
						SectionLayout.LIVEPAGE_VIDEO_SELECTOR, 
						SectionStyle.L1, 0, width, height, ImageType.THUMBNAIL);
				mm.addMetric( m);
			}
			
			int nroOfPagesInFlipper = section.items.size();
			int itemsInFlipper = rows * columns;
			// Rounds up so that a partial last page still gets a table; for example, 7 items with
			// 6 cells per page gives 2 pages.
			nroOfPagesInFlipper = (int) Math.ceil( nroOfPagesInFlipper / (double)itemsInFlipper);
			
			if(flipperListener != null)
			{
				flipperListener.onPageSelected(nroOfPagesInFlipper);
			}
			
			buildTables( nroOfPagesInFlipper, itemsInFlipper, columns);
		
			// Starts the first page right away if start() was called before the pages existed.
			startIfReady2();			
		}
		else
		{
			
			// Icons are square, with each side set to the cell height: (measured height − 3 × top
			// padding − rows × 2 × spacer) / rows. Column count does not shrink the icon.
			int spacerH = getPaddingTop() * 3;
			int height = getMeasuredHeight() - spacerH;
			MetricManager mm = MetricManager.getInstance();
			int rows = getMaxRows();			
			int spacerV = getResources().getDimensionPixelSize( DimenRes.spacer_media_item_horizontal);
			spacerV += spacerV;
			height -= rows * spacerV;
			height /= rows;
			
			if( !mm.hasMetric(SectionLayout.LIVEPAGE_VIDEO_SELECTOR))
			{
				Metric m =  new Metric( 
						SectionLayout.LIVEPAGE_VIDEO_SELECTOR, 
						SectionStyle.L3, 0, height, height, ImageType.ICON);
				mm.addMetric( m);
			}
			
			int columns = getMaxColumns();
				
			int nroOfPagesInFlipper = section.items.size();
			int itemsInFlipper = rows * columns;
			nroOfPagesInFlipper = (int) Math.ceil( nroOfPagesInFlipper / (double)itemsInFlipper);
			
			if(flipperListener != null)
			{
				flipperListener.onPageSelected(nroOfPagesInFlipper);
			}
			
			buildTables( nroOfPagesInFlipper, itemsInFlipper, columns);
		
			startIfReady2();
				
		}
	}
	
	private int getMaxRows()
	{
		// Integer.parseInt throws NumberFormatException if the stored preference or resource
		// string is not a whole number; the same holds for the column count.
		int nroOfRows = Integer.parseInt(
				PreferenceManager.getDefaultSharedPreferences(
						getContext()).getString(
								"live_selector_rows", 
								getResources().getString( StringIds.nro_of_rows_in_live_selector)));
		return nroOfRows;
	}
	
	private int getMaxColumns()
	{
		int nroOfColumns = Integer.parseInt(
				PreferenceManager.getDefaultSharedPreferences(
						getContext()).getString(
								"live_selector_columns", 							 
								getResources().getString( StringIds.nro_of_columns_in_live_selector)));
		return nroOfColumns;
	}
	
	private void startIfReady2()
	{
		new StringBuilder("startIfReady() - ").append(started).append(", ").append(tableStarted)
				.append(", ").append(currentTable);
        // Needs both start() and a built first table. Later pages are started by onSectionChanged,
        // not here.
        if( started && !tableStarted && currentTable != null)
        {
        	currentTable.start();
        	tableStarted = true;
        }
	}
	
	@Override
	public Section getSection()
	{
		return section;
	}


	@Override
	public void setMediaItemSelectionListener(
			MediaItemSelectionListener listener)
	{
		// Stored so that tables built later get the listener too, and also applied to the tables
		// that already exist.
		selectionListener = listener;
		
		Iterator<MediaItemSectionTable> it = sectionTables.iterator();
		while(it.hasNext())
		{
			MediaItemSectionTable sectionTable = it.next();
			sectionTable.setMediaItemSelectionListener(selectionListener);
		}
	}

	public void setMediaItemFocusListener(ItemChangeListener listener)
	{
	}
	
	public void setFlipperSectionListener(PageSelectionListener listener)
	{
		flipperListener = listener;
	}

	@Override
	public final void release()
	{
		//not needed
	}

	@Override
	public final void start()
	{
		// If the pages are already built, this starts the first one; otherwise layoutSections will
		// start it.
		started = true;
		startIfReady2();
	}

	private void buildTables(int nroOfTables, int itemsPerTable, int columns)
	{
		// Works on a copy, so the section's own children are not removed. Items are handed out in
		// order; 7 items with 6 cells per page give pages of 6 and 1.
		itemsPerPage = itemsPerTable;
		Vector< Content> data = new Vector< Content>();
		data.addAll( section.getChildren());
		
		//creating sections
		Vector< Section> sections = new Vector< Section>();
		for( int j=0; j<nroOfTables; j++)
		{
			Vector< Content> items = new Vector< Content>();
			int i=0;
			while( i<itemsPerTable)
			{
				if( data.size() > 0 && i < itemsPerTable)
				{
					items.add(data.firstElement());
					data.remove(data.firstElement());
					i++;
				}
				else
				{
					break;
				}
			}

			// Each page is a new livestream section, named by its page index and laid out with the
			// live-page selector style.
			Section s = new Section( ContentType.LIVESTREAM, 0, "flipper-section-" + j, items);
			s.layoutName = section.layoutName;
			s.layoutType = SectionLayout.LIVEPAGE_VIDEO_SELECTOR;
			sections.add(s);
		}
       	
       	// A single page that is not full is pinned to the top instead of keeping the flipper's
       	// default placement.
       	if(nroOfTables == 1)
       	{
       		//if there is only one section in the flipper and the number of items is smaller
       		//then the numbers of rows in flipper, the section should be alignd to the top
       		if(section.getChildren().size() < itemsPerPage)
       		{
       			LinearLayout.LayoutParams params =
           				new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
       			params.gravity = Gravity.TOP;
       			sectionFlipper.setLayoutParams(params);
       		}
       	}
       	
		final Iterator< Section> it = sections.iterator();
		while( it.hasNext())
		{
			Section s = it.next();
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the flipper supplies the layout params when the view is
			// added.
			MediaItemSectionTable sectionTable = (MediaItemSectionTable) layoutInflater.inflate( Layouts.section_media_item_table, null);
			sectionTable.hideTitle();
			sectionTable.setSection( s);
			sectionTable.setMediaItemLoader( mediaItemLoader);
			sectionTable.setMediaItemSelectionListener( selectionListener);
			sectionTable.setNroOfColumns( columns);
			sectionTable.equalizeColumns = true;
			sectionTables.add( sectionTable);
			sectionFlipper.addView( sectionTable);
		}
		// An empty section yields zero pages; currentTable then stays null and startIfReady2
		// starts nothing.
		if( sectionTables.isEmpty() == false)
		{
			currentTable = sectionTables.firstElement();
		}
	}
	
	@Override
	public final void showControls()
	{
		mediaItemLoader.clear();
		Iterator< MediaItemSectionTable> it = sectionTables.iterator();
		while( it.hasNext())
		{
			MediaItemSectionTable mst = it.next();
			mst.showControls();
		}
	}
	
	/**
	 * Finds which table the flipper now shows by identity and stops the old table before starting
	 * the new one. A current view that is not one of the tables leaves everything unchanged.
	 */
	public final void onSectionChanged() {
		LayoutParams params;
		int startPos = -1;
		View currentView = sectionFlipper.getCurrentView();
		for(int i=0; i< sectionTables.size(); i++) {
			if(sectionTables.get( i) == currentView) {
				startPos = i;
				break;
			}
		}
		if(startPos == -1) {
			return;
		}
		currentTable.showControls();
		currentTable = sectionTables.get(startPos);
		currentTable.start();
		// startPos is reused here to hold the number of items on the new page. A partial page is
		// pinned to the top, and a full page is centred vertically.
		startPos = currentTable.getSection().getChildren().size();
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		if(startPos < itemsPerPage) {
			params.gravity = Gravity.TOP;
		}
		else {
			params.gravity = Gravity.CENTER_VERTICAL;
		}
		sectionFlipper.setLayoutParams(params);
	}

	@Override
	public void setActive(boolean active)
	{
		if(active)
		{
			setVisibility(View.VISIBLE);
		}
		else
		{
			setVisibility(View.GONE);
		}
		
	}

	@Override
	public final boolean isLoaded()
	{
		// Only GONE counts as not loaded; INVISIBLE still counts as loaded.
		return getVisibility() != View.GONE;
	}
}
