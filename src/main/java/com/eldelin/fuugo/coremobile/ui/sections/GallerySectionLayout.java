/*
 * Shows one section's items in a horizontal Gallery through a MediaAdapter, or through a
 * PurchaseAdapter for two promo-product layouts. setSection chooses and binds the adapter, sizes
 * the content root to one measured item, and sets up the title and optional selector foreground.
 * start() then fills the adapter directly, or asks a loader to fetch the content with this view as
 * observer. onContentChanged fills the adapter from the result or shows a background placeholder.
 * The focus helpers select a centred item or a given item by posting a scroll task to the gallery.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.StyleableRes;
import com.eldelin.fuugo.coremobile.ui.MediaItemViewFactory;
import com.eldelin.fuugo.coremobile.ui.LoadMoreCallback;
import com.eldelin.fuugo.coremobile.ui.adapter.MediaAdapter;
import com.eldelin.fuugo.coremobile.ui.adapter.PurchaseAdapter;
import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.media.loader.MediaItemLoader;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.utils.Size;

import java.util.Iterator;
import java.util.Vector;

public class GallerySectionLayout 
extends LinearLayout
implements SectionPanel, ContentObserver
{
	// data
	Section section = null;

	// views used for inflating
	Gallery gallery;
	private ImageView emptyImage;
	MediaAdapter adapter;
	LoadMoreCallback loadMoreListener = null;

	/**
	 * Read from the SectionLayout styleable attribute; when true, setSection may set a selector
	 * foreground on the content root.
	 */
	private boolean supportsDecorations = false;

	/**
	 * Passed to each new adapter as its image-enabled flag; hideControls turns it off.
	 */
	private boolean               focusable          = true;
	private boolean focusToCenter = false;
	/**
	 * When true, setFocusToItem also highlights the item in the adapter.
	 */
	boolean activeOnSelection = false;
	
	@Override
	public String toString()
	{
		return "GallerySectionLayout@" + section;
	}

	public void setUnselectedAlpha( float alpha)
	{
		gallery.setUnselectedAlpha( alpha);
	}
	
	public void setActiveOnSelection( boolean b)
	{
		activeOnSelection = b;
	}
	
	public GallerySectionLayout(Context context, AttributeSet attrs)
	{
		super( context, attrs);
		TypedArray a = context.obtainStyledAttributes( attrs, StyleableRes.SectionLayout);
		supportsDecorations = a.getBoolean( StyleableRes.SectionLayout_supportsDecorations, false);
		// The TypedArray is recycled right after its single read.
		a.recycle();
	}



	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();

		gallery = (Gallery) findViewById( IdRes.section_gallery);
		View emptyView = findViewById( IdRes.gallery_empty_view);
		// The gallery shows this view while its adapter has no items.
		gallery.setEmptyView( emptyView);
		
		// Binds here only if setSection already created an adapter before inflation finished;
		// otherwise setSection binds it.
		bindAdapter();
		
		// Adjust focus padding
		gallery.setSpacing(MetricManager.getInstance().mediaItemHorizontalSpacer * 2);

		emptyImage = (ImageView) findViewById( IdRes.empty_section_image);
	} // onFinishInflate


	@Override
	public void setSection(Section section)
	{
		this.section = section;

		SectionLayout mode = section.layoutType;

		if( mode != SectionLayout.ENORMOUS_PROMO_PRODUCT && mode != SectionLayout.LARGE_PROMO_PRODUCT_L15)
		{
			// A new adapter is created on each call, so items from an earlier section are dropped
			// until start() runs again.
			adapter = new MediaAdapter( getContext());
		}
		else
		{ // special case for those purchase sections
			adapter = new PurchaseAdapter( getContext());
		}
		adapter.setItemBackground( DrawableRes.selector_media_item_gallery);
		adapter.setExternalLoaderListener( this);
		adapter.setImagesEnabled( focusable);
		bindAdapter();
		
		if( supportsDecorations)
		{
			if( this.section != null && this.section.hasSelectorMode())
			{
				new StringBuilder("initDecoration() - ").append(this.section.selectorMode).append(", ").append(this);
				FrameLayout galleryRoot = (FrameLayout) findViewById( IdRes.section_gallery_content_root);
				// selectorMode is used as a drawable resource id for the frame's foreground.
				galleryRoot.setForeground( getResources().getDrawable( this.section.selectorMode));
			}
		}

		if( this.section != null)
		{
			MetricManager mm = MetricManager.getInstance();
			MetricManager x = mm;
			Context context = getContext();
			// The metric is looked up by layout type and loader. One item is measured from it, and
			// the content root's height is set to that item's height.
			Metric m = x.getMetric( context, this.section.layoutType, this.section.loader);

			new StringBuilder("updateHeight() - ").append(m);
			adapter.setSection( m);

			Size size = MediaItemViewFactory.measureItem( context, m);
			findViewById(IdRes.section_gallery_content_root).getLayoutParams().height = size.height;
		}

		if( this.section != null)
		{
			TextView title = (TextView)findViewById( IdRes.textView);
			if( title == null) return;

			String t = this.section.getMetadata( MetadataField.TITLE);
			// The title is shown only when it is non-empty and was not already hidden, so an
			// earlier hideTitle keeps it hidden.
			if( t.isEmpty() == false && title.getVisibility() != GONE)
			{
				title.setText( t);
				title.setVisibility( VISIBLE);
			}
			else title.setVisibility( GONE);
		}
	} // setSection


	/**
	 * Guarded because onFinishInflate and setSection can run in either order, and each provides
	 * one of the two objects.
	 */
	private void bindAdapter() {
		// set the adapter
		if (gallery != null && adapter != null) {
			gallery.setAdapter(adapter);
		}
	}



	public final void hideTitle()
	{
		TextView title = (TextView)findViewById( IdRes.textView);
		if( title != null) title.setVisibility( GONE);
	}


	@Override
	public Section getSection()
	{
		return section;
	}



	@Override
	public void setMediaItemSelectionListener(final MediaItemSelectionListener listener)
	{
		// Each call replaces the previous click listener; the wrapper receives this layout as well
		// as the listener.
		gallery.setOnItemClickListener( new GalleryItemClickListener( this, listener));
	}
	
	public void setMediaItemFocusListener(final ItemChangeListener listener)
	{
		gallery.setOnItemSelectedListener( new GalleryItemSelectedListener( this, listener));
	}

	@Deprecated
	public void setLoadMoreListener( LoadMoreCallback listener)
	{
		loadMoreListener = listener;
	}

	@Override
	public final void release()
	{
		// nothing to release		
	}
	
	@Override
	public final void start()
	{
		new StringBuilder("start() - ").append(this);

		// No section means nothing to show, and the adapter is not registered either.
		if (section == null) {
			return;
		}

		Content item;
		emptyImage.setVisibility(GONE);
		if(section instanceof PlaylistSection)
		{
			PlaylistSection list = (PlaylistSection)section;
			// An enabled playlist is fetched through its own provider, with this view as observer.
			// A disabled one shows its current children, or the background placeholder when it has
			// none.
			if( list.isEnabled()) {
				Navigator loader = list.provider;
				if( loader != null) {
					loader.addObserver(this);
					loader.remove( list);
				}
			}
			else {
				if (!list.getChildren().isEmpty()) {
					adapter.setItems(list.getChildren());
					centerSelection();
				}
				else {
					showBackground();
				}
			}
		}
		else {
			java.util.Vector<Content> items = section.getChildren();
			boolean shouldFetchData = false;
			// A section whose only child is an unexpanded Container is fetched asynchronously. The
			// adapter is emptied meanwhile, and onContentChanged fills it.
			if (items.size() == 1) {
				item = items.firstElement();
				if (item instanceof Container) {
					Container container = (Container)item;
					if (container.isExpanded() == false) {
						shouldFetchData = true;
					}
				}
			}
			if (shouldFetchData) {
				adapter.setItems(new Vector<Content>());
				MediaItemLoader loader = new MediaItemLoader();
				loader.addObserver(this);
				loader.remove(items.firstElement());
			}
			else {
				adapter.setItems(items);
				centerSelection();
			}
		}

		// Reached on every path that has a section, after the adapter has its first item set.
		adapter.register();
	} // start()
	
	private void centerSelection()
	{
		// Selects the middle of the visible columns, or the middle item when there are fewer items
		// than columns. Example: 5 columns and 3 items select index 1; 5 columns and 8 items
		// select index 2.
		if( focusToCenter && section != null)
		{
			Metric m = MetricManager.getInstance().getMetric( getContext(), section.layoutType, section.loader);
			int columns = m.columns;
			int items = section.items.size();
			if( section.items.size() < columns)
				gallery.setSelection( (items / 2));
			else
				gallery.setSelection( (columns / 2));
		}
	}

	@Override
	public final void showControls()
	{
	}
	
	@Override
	public final void onContentChanged(ContentObserver source, Content content, boolean success)
	{
		// Ignores notifications meant for other observers.
		if( source != this) return;
		
		new StringBuilder("onLoaded() - ").append(content).append(", success: ").append(success);
		
		if(content instanceof PlaylistSection)
		{
			// An empty playlist result shows the background placeholder; in either case the
			// playlist is then marked fixed.
			PlaylistSection list = (PlaylistSection)content;
			if (!list.getChildren().isEmpty()) {
				adapter.setItems(list.getChildren());
			}
			else {
				showBackground();
			}
			list.fixed = true;
			
		}
		else
		{
			// A Container result ends handling here. An unexpanded container with children adds
			// them to the section and shows them, and an empty one shows the background
			// placeholder.
			if(content instanceof Container)
			{				
				Container playlist = (Container)content;
				if( playlist.getId() == content.getId())
				{
					if( playlist.isExpanded() == false)
					{
						if( playlist.getChildren().isEmpty() == false)
						{
							section.addAll( playlist.getChildren());
							adapter.setItems( playlist.getChildren());
							if( focusToCenter)
							{
								centerSelection();
							}
						}
						else
						{
							showBackground();
						}
					}
					return;
				}
			}
			// Any other content only triggers a redraw, and only if its id matches one of the
			// section's children.
			Iterator<Content> it = section.getChildren().iterator();
			while(it.hasNext())
			{
				Content item = it.next();
				if( item.getId() == content.getId())
				{
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
	}
	
	private void showBackground()
	{		
		// The placeholder is a single invalid item built from the section's background image URL,
		// so the gallery shows an image instead of its empty view.
		Vector<Content> items = new Vector<Content>();
		Content placeholder = ContentParser.createInvalid( section.imageUrlOf( ImageType.BACKGROUND));
		items.add( placeholder);			
		adapter.setItems( items);
	}
	
	public void setFocusToCenter( boolean focusToCenter)
	{
		this.focusToCenter = focusToCenter;		
	}
	
	public void setFocusToItem( Content content)
	{
		if( section != null)
		{
			// Highlighting happens even when the item is not in the section; the negative index is
			// then ignored by setFocusToIndex.
			int idx = section.indexOfItem( content);
			if( activeOnSelection)
			{
				adapter.setHighlighted( content);
			}
			setFocusToIndex( idx);
		}		
	}
	
	public void setFocusToIndex( int idx)
	{
		if( idx >= 0)
		{
			// Posted to the gallery's message queue so that the scroll runs after any pending
			// layout of the gallery.
			gallery.post( new ScrollToPositionTask( this, idx));
		}
	}

	@Override
	public void setActive(boolean active)
	{
		if(active)
		{
			setVisibility( View.VISIBLE);
		}
		else
		{
			setVisibility( View.GONE);
		}
	}

	@Override
	public final boolean isLoaded() {
		return getVisibility() != GONE;
	}
	
	public void setCallbackDuringFling(boolean b) {
		gallery.setCallbackDuringFling(b);
	}
	
	public Content getSelectedMediaItem()
	{
		// Returns null when the gallery has no selection.
		return (Content) gallery.getSelectedItem();
	}

	public final void hideControls() {
		// Affects the current adapter now, and later adapters through the focusable flag that
		// setSection reads.
		focusable = false;
		if(adapter != null) {
			adapter.setImagesEnabled(false);
		}
	}

	public final void updateItems() {
		// Needs setSection to have run first, since both the adapter and the section come from it.
		adapter.setItems(section.getChildren());
	}

} // GallerySectionLayout
