/*
 * Builds a grid of item views for a list of Content sized to fit a given viewport, then fills each
 * view with text and an image as data becomes available. newInstance stores the items, section,
 * click listener, viewport size and row and column counts, and onAttach requires the host activity
 * to be a FragmentHelper. The helper's isAuthorized choice between MediaItemLoader and NoOpLoader
 * is made in onCreate and rechecked in onResume. onCreateView computes item size and outer margins
 * and keeps one ItemViewHolder per item in itemViews, which bindItem later searches by Content
 * identity. The loader is observed between onStart and onStop, and each loader update reaches
 * bindItem through onContentChanged.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.utils.NoOpLoader;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.pages.FragmentHelper;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.utils.Size;
import com.squareup.picasso.Picasso;

import java.util.Iterator;
import java.util.Vector;

/**
 * Fragment that holds a {@link GridLayout} with {@link MediaItemViewFactory}-generated views,
 * each holding data coming from a {@link com.eldelin.fuugo.media.loader.MediaItemLoader}.
 */
public final class MediaGridFragment extends Fragment implements ContentObserver
{
	/**
	 * Set in onAttach, which runs before onCreate and onResume, where it is dereferenced.
	 */
	private FragmentHelper helper = null;

	/**
	 * When null, onCreateView inflates nothing and returns null.
	 */
	private Metric section;
	private Vector<Content> items;
	private View.OnClickListener clickListener;
	private Navigator loader = null;
	/**
	 * True while loader is a NoOpLoader, so onResume knows to retry the isAuthorized check.
	 */
	private boolean usingDummyLoader = false;
	/**
	 * Cleared at the start of each onCreateView, so a recreated view hierarchy never leaves
	 * holders pointing at detached views.
	 */
	private Vector<ItemViewHolder> itemViews = new Vector<ItemViewHolder>( );

	private String name;
	private int page;

	/**
	 * Compared with pixel sizes from getDimensionPixelSize, so these must be in the same unit.
	 */
	private int availableWidth  = 0;
	private int availableHeight = 0;

	private boolean autoAdjust = true;
	/**
	 * Only whether this equals AUTO_ADJUST matters, and only when choosing extraHeight.
	 */
	private RowCountPolicy sizingMode = RowCountPolicy.CONFIG_DEFINED;

	/**
	 * Both must be at least one: they divide cell sizes and size the spec arrays used in the
	 * modulo checks.
	 */
	private int rowCount;
	private int columnCount;

	/**
	 * Assigns every argument straight to fields; items and section are kept as the same references
	 * the caller passed.
	 */
	static MediaGridFragment newInstance ( final String name,
	                                       final int page,
	                                       final Vector<Content> items,
	                                       final Metric section,
	                                       final View.OnClickListener clickListener,
	                                       final int viewportWidth,
	                                       final int viewportHeight,
	                                       final boolean autoAdjust,
	                                       final RowCountPolicy sizingMode,
	                                       final int configDefinedRowCount,
	                                       final int configDefinedColumnCount )
	{
		final MediaGridFragment fragment = new MediaGridFragment( );
		fragment.items = items;
		fragment.section = section;
		fragment.clickListener = clickListener;
		fragment.name = name;
		fragment.page = page;
		fragment.availableWidth = viewportWidth;
		fragment.availableHeight = viewportHeight;
		fragment.autoAdjust = autoAdjust;
		fragment.sizingMode = sizingMode;
		fragment.rowCount = configDefinedRowCount;
		fragment.columnCount = configDefinedColumnCount;
		return fragment;
	}

	@Override
	public String toString ( )
	{
		return "GridLayoutFragment@name=" + name + ", page=" + page;
	}

	@Override
	public void onAttach ( final Activity activity )
	{
		super.onAttach( activity );
		// Converts a failed cast into an error that names the activity lacking FragmentHelper.
		try
		{
			helper = (FragmentHelper)activity;
		}
		catch(final ClassCastException excp)
		{
			throw new ClassCastException( activity.toString( ) + " must implement FragmentHelper" );
		}
	}

	@Override
	public void onCreate ( final Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		if(helper.isAuthorized( ))
			loader = new MediaItemLoader( );
		else
		{
			loader = new NoOpLoader( );
			usingDummyLoader = true;
		}
	}

	@Override
	public View onCreateView ( final LayoutInflater inflater,
	                           final ViewGroup container,
	                           final Bundle savedInstanceState )
	{
		// Rebuilt below for every item; bindItem only finds holders that are in this list.
		itemViews.clear( );
		GridLayout rootLayout = null;
		if(section != null)
		{
			rootLayout = (GridLayout)inflater.inflate(
				Layouts.fragment_grid_layout,
				container,
				false );

			rootLayout.setColumnCount(  columnCount );
			rootLayout.setRowCount(rowCount);

			int availableWidth  = this.availableWidth;
			int availableHeight = this.availableHeight;

			int extraHeight = 0;
			// Each item gets this spacing as a margin on every side, so two neighbours are twice
			// this apart, which is why the totals below multiply by 2; with 3 columns and spacing
			// 4, horizontalSpacing is (3-1)*4*2 = 16.
			final int itemSpacing = getResources( ).getDimensionPixelSize( DimenRes.spacer_pager );
			// Total space taken by the spacing between columns and between rows
			final int horizontalSpacing = (columnCount - 1) * itemSpacing * 2;
			final int verticalSpacing   = (rowCount    - 1) * itemSpacing * 2;

			int extraWidth;
			int mediaItemViewWidth;
			int mediaItemViewHeight;
			// desiredSize is the full item including decoration, while the reference sizes
			// describe the item's image area for this section.
			final Size desiredSize = MediaItemViewFactory.measureItem( getActivity( ), section );
			final int referenceWidth  = ViewPagerSectionLayout.getItemWidth(  section );
			final int referenceHeight = ViewPagerSectionLayout.getItemHeight( section );

			if(autoAdjust)
			{
				// Space left to each cell once the spacing between cells is taken out
				int cellHeight = (availableHeight - verticalSpacing)   / rowCount;
				// With width 1000, 3 columns and horizontalSpacing 16, cellWidth is 984/3 = 328
				// after integer division.
				int cellWidth  = (availableWidth  - horizontalSpacing) / columnCount;

				final int desiredWidth  = desiredSize.width;
				final int desiredHeight = desiredSize.height;
				// A positive excess means the item is larger than the cell on that side.
				final int widthExcess  = desiredWidth  - cellWidth;
				final int heightExcess = desiredHeight - cellHeight;

				// Shrink the cell to keep the item's aspect ratio; other combinations keep the cell as it is
				if(widthExcess > 0 && heightExcess == 0)
					cellHeight = cellHeight * cellWidth / desiredWidth;
				else if(widthExcess > 0 && heightExcess < 0)
					cellHeight = desiredHeight * cellWidth / desiredWidth;
				else if(widthExcess > 0 && heightExcess > 0)
				{
					// Size.fitsWithin decides which side is kept; the other side is then derived
					// from the item's aspect ratio.
					if(Size.fitsWithin( cellWidth, cellHeight, desiredWidth, desiredHeight ))
						cellHeight = desiredHeight * cellWidth / desiredWidth;
					else
						cellWidth = desiredWidth * cellHeight / desiredHeight;
				}
				else if(widthExcess == 0 && heightExcess > 0)
					cellWidth = cellWidth * cellHeight / desiredHeight;
				else if(widthExcess < 0 && heightExcess < 0)
				{
					if(Size.fitsWithin( cellWidth, cellHeight, desiredWidth, desiredHeight ))
						cellHeight = desiredHeight * cellWidth / desiredWidth;
					else
						cellWidth = desiredWidth * cellHeight / desiredHeight;
				}
				else if(widthExcess < 0 && heightExcess > 0)
					cellWidth = desiredWidth * cellHeight / desiredHeight;

				final Size cellSize = new Size( cellWidth, cellHeight );

				// Height of the item that is not part of the reference (decorated) area
				final int decorationHeight = desiredSize.height - referenceHeight;
				// Width is recomputed from the cell height through the reference aspect ratio:
				// with desired height 200, reference 240x160 and cellHeight 164, decoration is 40
				// and width is ceil(124/160*240) = 186.
				mediaItemViewWidth  = (int)Math.ceil( (double)(cellSize.height - decorationHeight) / referenceHeight * referenceWidth );
				mediaItemViewHeight = cellSize.height;

				// Strictly less than, so rows that exactly fill the height count as having no
				// room.
				final boolean hasVerticalRoom = rowCount * mediaItemViewHeight + verticalSpacing < availableHeight;
				// Half of the leftover vertical space goes above the first row and half below the
				// last; outside AUTO_ADJUST it is dropped to zero when there is no room, while in
				// AUTO_ADJUST the leftover is halved whatever its sign.
				if(sizingMode != RowCountPolicy.AUTO_ADJUST
				&& !hasVerticalRoom)
					extraHeight = 0;
				else
					extraHeight = (availableHeight - verticalSpacing - rowCount * mediaItemViewHeight) / 2;
				// For width 1000, spacing 16 and three items 186 wide, extraWidth is
				// (1000-16-558)/2 = 213.
				extraWidth  = (availableWidth  - horizontalSpacing - columnCount * mediaItemViewWidth) / 2;
			}
			else
			{
				// Items keep their measured size, and extraHeight stays at its initial zero.
				mediaItemViewWidth  = desiredSize.width;
				mediaItemViewHeight = desiredSize.height;

				extraWidth  = (availableWidth  - horizontalSpacing - columnCount * mediaItemViewWidth) / 2;
			}

			final GridLayout.Spec[] rowSpec    = makeSpecs( rowCount    );
			final GridLayout.Spec[] columnSpec = makeSpecs( columnCount );

			int rowOffset    = 0;
			int columnOffset = 0;

			// Items are placed in row-major order, one cell each, with rowOffset and columnOffset
			// tracking the current cell.
			for(int i=0 ;i < items.size( ); i++)
			{
				final Content mediaItem = items.get( i );
				final ItemViewHolder holder = new ItemViewHolder( (byte) 0 );
				final View view = MediaItemViewFactory.inflateItemView( inflater, section );

				holder.itemView      = view;
				holder.titleView     = (TextView)  view.findViewById( IdRes.adapter_media_item_primary_text );
				holder.subtitleView  = (TextView)  view.findViewById( IdRes.adapter_media_item_secondary_text );
				holder.durationView  = (TextView)  view.findViewById( IdRes.adapter_media_item_tertiary_text );
				holder.thumbnail     = (ImageView) view.findViewById( IdRes.adapter_media_item_imageview );

				// Text views start hidden and are only shown by bindItem once their content is
				// non-empty.
				if(holder.titleView != null) holder.titleView.setVisibility(     View.GONE );
				if(holder.subtitleView != null) holder.subtitleView.setVisibility( View.GONE );
				if(holder.durationView != null) holder.durationView.setVisibility( View.GONE );

				// The Content is kept both as the view's tag and in the holder; bindItem matches
				// holders against the Content instance with ==.
				holder.itemView.setTag( mediaItem );
				view.setFocusable( true );
				view.setBackgroundResource( DrawableRes.shape_media_item_idle );
				// These listeners only swap the background drawable between idle, pressed and
				// focused states.
				view.setOnTouchListener( new MediaItemPressListener( view ) );
				view.setOnFocusChangeListener( new MediaItemFocusListener( view ) );
				itemViews.add( holder );
				holder.mediaItem = mediaItem;
				// One listener instance is shared by all item views in this grid.
				holder.itemView.setOnClickListener( clickListener );

				final GridLayout.LayoutParams params = new GridLayout.LayoutParams( rowSpec[rowOffset], columnSpec[columnOffset] );
				params.width             = mediaItemViewWidth;
				params.height            = mediaItemViewHeight;

				params.topMargin         = itemSpacing;
				params.bottomMargin      = itemSpacing;
				params.leftMargin        = itemSpacing;
				params.rightMargin       = itemSpacing;

				// Items on the edges of the grid take the extra space as outer margin, centering the grid
				if(i < columnSpec.length)
					params.topMargin         = extraHeight;
				if(i >= (rowSpec.length * columnSpec.length) - columnSpec.length)
					params.bottomMargin      = extraHeight;
				if(i % columnSpec.length == 0)
					params.leftMargin        = extraWidth;
				if(i % columnSpec.length == columnSpec.length - 1)
					params.rightMargin        = extraWidth;

				if(rowOffset % rowCount == 0)
					rowOffset = 0;
				// Moving past the last column wraps columnOffset to zero and advances to the next
				// row.
				columnOffset += 1;
				if(columnOffset % columnCount == 0)
				{
					columnOffset = 0;
					rowOffset += 1;
				}

				rootLayout.addView( holder.itemView, params );
			}
		}
		
		return rootLayout;
	}

	/**
	 * Spec i covers the single row or column at index i, so specs[i] places a view in that row or
	 * column.
	 */
	private static GridLayout.Spec[] makeSpecs (final int quantity)
	{
		final GridLayout.Spec[] specs = new GridLayout.Spec[quantity];
		for(int offset = 0; offset < quantity; offset++)
		{
			specs[offset] = GridLayout.spec( offset );
		}
		return specs;
	}

	@Override
	public void onStart ( )
	{
		super.onStart( );
		// Registration lets onContentChanged receive loader updates; onStop removes it again.
		loader.addObserver( this );
	}

	@Override
	public void onResume ( )
	{
		super.onResume( );
		if(usingDummyLoader)
		{
			// Replace the dummy loader once the native libraries are available
			if(helper.isAuthorized( ))
			{
				// The old loader is detached from this observer before it is replaced, and the new
				// one is registered as onStart would have done.
				loader.removeObserver( this );
				loader = new MediaItemLoader( );
				loader.addObserver( this );
				usingDummyLoader = false;
			}
		}
		// Runs after any loader swap, so enabled items are handed to whichever loader is current.
		loadContent2( items );
	}

	private void loadContent2 ( final Vector<Content> items )
	{
		// A null list does nothing; each call walks the whole list again, so it repeats on every
		// resume.
		if(items != null)
		{
			final Iterator<Content> mediaItemsIt = items.iterator( );
			while(mediaItemsIt.hasNext( ))
			{
				final Content item = mediaItemsIt.next( );
				// Enabled items are queued on the loader (remove) when it accepts them (contains);
				// only disabled items are bound right away.
				if(item.isEnabled( ))
				{
					// Otherwise the item is already in the download queue
					if(loader.contains( item ))
						loader.remove( item );
				}
				else
					bindItem( item );
			}
		}
	}

	/**
	 * Looks up the holder by reference identity rather than equals; a Content with no holder in
	 * itemViews is ignored.
	 */
	private void bindItem ( final Content mediaItem )
	{
		ItemViewHolder itemHolder = null;
		final Iterator<ItemViewHolder> itemHoldersIt = itemViews.iterator( );
		while(itemHoldersIt.hasNext( ))
		{
			itemHolder = itemHoldersIt.next( );
			if(itemHolder.mediaItem == mediaItem)
				break;
			else
				itemHolder = null;
		}
		if(itemHolder != null)
		{
			// getMetadata results are used without a null check here and for the description, so
			// it must return a non-empty or empty string, never null.
			final String title = mediaItem.getMetadata( MetadataField.TITLE );
			if(itemHolder.titleView != null)
			{
				if(title.length( ) > 0)
				{
					// The title is parsed as HTML, so markup in it is rendered rather than shown
					// literally.
					itemHolder.titleView.setText( Html.fromHtml( title ) );
					itemHolder.titleView.setVisibility( View.VISIBLE );
				}
				else
					itemHolder.titleView.setVisibility( View.GONE );
			}

			if(itemHolder.subtitleView != null)
			{
				final String legacyId = mediaItem.getLegacyId( );
				if(legacyId != null && legacyId.length( ) > 0)
				{
					itemHolder.subtitleView.setText( legacyId );
					itemHolder.subtitleView.setVisibility( View.VISIBLE );
				}
				else
					itemHolder.subtitleView.setVisibility( View.GONE );
			}

			// Despite its name, this view shows the description metadata.
			if(itemHolder.durationView != null)
			{
				final String description = mediaItem.getMetadata( MetadataField.DESCRIPTION );
				if(description.length( ) > 0)
				{
					itemHolder.durationView.setText( description );
					itemHolder.durationView.setVisibility( View.VISIBLE );
				}
				else
					itemHolder.durationView.setVisibility( View.GONE );
			}

			// Reset to the default image first, so an empty URL or a failed load leaves the
			// default image showing; the holder's thumbnail is dereferenced directly and must
			// exist in the item layout.
			itemHolder.thumbnail.setImageResource( DrawableRes.default_background );
			final String posterUrl = mediaItem.imageUrlOf( this.section.style );
			if(posterUrl.length( ) > 0)
			{
				// The image is scaled and cropped to fill the section's item size and is not
				// stored in Picasso's memory cache.
				Picasso.with( getActivity( ) )
				       .load( posterUrl )
				       .resize( section.itemWidth, section.itemHeight )
				       .centerCrop( )
				       .skipMemoryCache( )
				       .error( DrawableRes.default_background )
				       .into( itemHolder.thumbnail );
			}
		}
	}

	@Override
	public void onContentChanged ( final ContentObserver observer, final Content item, final boolean hasMoreToLoad )
	{
		// Only the item is used; it must be the same Content instance held in itemViews for
		// bindItem to find its holder.
		bindItem( item );
	}

	@Override
	public void onStop ( )
	{
		super.onStop( );
		// Unregistering before clearing stops the cleared loader from calling back into this
		// fragment.
		loader.removeObserver( this );
		loader.clear( );
	}
}
