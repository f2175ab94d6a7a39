/*
 * Shows a row of thumbnail views with a fixed focus slot that the focused item is always placed
 * into. onFinishInflate builds the child views once, with a fading alpha ramp and the focus slot
 * at index viewCount-1. setMediaItems supplies the list, and setFocusToItem works out which slice
 * of it to show and at what view offset. refreshItems then hides unused leading slots and loads
 * thumbnails through Picasso. The focus view is handed, together with this view, to a
 * FocusPointLayoutListener on each global layout.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.core.ui.metric.MetricManager;
import com.eldelin.fuugo.coremobile.DimenRes;
import com.eldelin.fuugo.coremobile.DrawableRes;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.SectionLayout;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Vector;

@Deprecated
public class FixedFocusPointListView extends LinearLayout {

	FocusAreaGeometryListener focusAreaGeometryListener;
    /**
     * Set by reference through setMediaItems; contains and indexOf in setFocusToItem match items
     * by equals.
     */
    public Vector<Content> mediaItems ;
    public Content focusedItem;
    private int viewCount;
    private Vector<View> views;
    /**
     * Static, so it applies to every instance, and it only takes effect for views inflated after
     * it is set.
     */
    private static boolean cropImages;
	
	public FixedFocusPointListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mediaItems = new Vector<Content>();
		focusedItem = null;
		viewCount =  5;
		views = new Vector<View>();
	}

    public static void setCropImages(boolean cropImages){
        FixedFocusPointListView.cropImages = cropImages;
    }
	
	@Override
	protected void onFinishInflate() {		
		super.onFinishInflate();
        // One view more than viewCount, so one item after the focused one can be shown.
        int count = viewCount+1;
        Metric metric = MetricManager.getInstance().getMetric(getContext(), SectionLayout.MEDIUM_16_TO_9_L5);
		for (int i = 0; i < count; i++) {
            View v = MediaItemViewFactory.createItemView(getContext(), metric);
            // With viewCount 5 the focus slot is index 4, and index 5 is the trailing view.
            if (i == viewCount-1) {
				v.setBackgroundResource(DrawableRes.shape_media_item_focused);
				ViewTreeObserver observer= v.getViewTreeObserver();
				if (observer.isAlive())
					observer.addOnGlobalLayoutListener(new FocusPointLayoutListener(this, v));
			} else {
				v.setBackgroundDrawable(null);
			}
			ImageView iv = (ImageView) v.findViewById(IdRes.adapter_media_item_imageview);
			View tv = v.findViewById(IdRes.adapter_media_item_primary_text);
			// Hides the primary text so only the image shows.
			tv.setVisibility(View.GONE);
            if(cropImages) {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			    	iv.setCropToPadding(true);
			}
			int pad = getResources().getDimensionPixelSize(DimenRes.spacer_medium);
			iv.setPadding(pad, pad, pad, pad);
            // Alpha rises 0.1, 0.3, 0.6, 0.7 to full at the focus slot, then drops to 0.7 for the
            // trailing view.
            if (i==0) v.setAlpha(0.1f);
            else if (i==1) v.setAlpha(0.3f);
            else if (i==2) v.setAlpha(0.6f);
            else if (i==3) v.setAlpha(0.7f);
            else if (i==4) v.setAlpha(1f);
            else if (i==5) v.setAlpha(0.7f);
			addView(v);
			views.add(v);
		}
	}
	
	public void setFocusAreaGeometryListener(FocusAreaGeometryListener focusAreaGeometryListener){
		this.focusAreaGeometryListener = focusAreaGeometryListener;
	}
	
	public void setMediaItems(Vector<Content> items) {
		mediaItems = items;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthPadding = 0, heightPadding = 0;
		int clientWidth = MeasureSpec.getSize(widthMeasureSpec);
		int clientHeight = MeasureSpec.getSize(widthMeasureSpec); //width en vez de height
		int childWidthSpec = MeasureSpec.makeMeasureSpec(clientWidth, MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(clientHeight, MeasureSpec.AT_MOST);
		// Compute size from children
		int cChilds = getChildCount();
		// Each visible child gets an AT_MOST spec of the client size, and this view takes the
		// largest child width and height, resolved against its own specs.
		for (int i = 0; i < cChilds; i++){
			final View v = getChildAt(i);
			
			if (v.getVisibility() == GONE)
			    continue;
			
			v.measure(childWidthSpec, childHeightSpec);
			widthPadding = Math.max(widthPadding, v.getMeasuredWidth());
			heightPadding = Math.max(heightPadding, v.getMeasuredHeight());
		}
		setMeasuredDimension(resolveSize(widthPadding, widthMeasureSpec), resolveSize(heightPadding, heightMeasureSpec));
	}	
	

	public void setFocusToItem(Content item) {
		// Unknown items are ignored, so the focus and the views stay as they were.
		if (mediaItems.contains(item)) {
			focusedItem = item;
			int itemPosition = mediaItems.indexOf(item);
			int page = 0;
			// Example with viewCount 5: for index 2, page is 2 and the slice starts at 0, so item
			// 2 lands in view 4; for index 7 in ten items, page is 0 and the slice runs from 3 to
			// 9, which also puts item 7 in view 4.
			if (itemPosition < viewCount-1) {
				page = viewCount-1-itemPosition;
			}
			int startPosition = page > 0 ? 0 : itemPosition-viewCount+1;
			int endPosition = startPosition+viewCount+1;
			// Clamps the end to the list size; for index 9 in ten items, an end of 11 becomes 10.
			endPosition = endPosition > mediaItems.size()-1 ? mediaItems.size() : endPosition;
			refreshItems(page, startPosition, endPosition);
		}
	}
	
	private void refreshItems(int firstViewPosition, int startPosition, int endPosition) {
		// Compared by identity; the list is non-empty here because setFocusToItem only calls this
		// after contains succeeds.
		boolean last = mediaItems.lastElement() == focusedItem;
		
		for (int i=0; i < views.size(); i++) {
			View v = views.get(i);
			// Slots before the offset stay empty, and the trailing view is hidden when the focused
			// item is last, since nothing follows it.
			if((i < firstViewPosition) || (i == views.size()-1 && last))

                v.setVisibility(View.INVISIBLE);
			else
				v.setVisibility(View.VISIBLE);
		}
		
		List<Content> showableItems = mediaItems.subList(startPosition, endPosition);
		for (Content item : showableItems) {
			
			int viewIndexToLoad = showableItems.indexOf(item) + firstViewPosition;
			// Slice entries that fall past the last view are skipped, for example items 4 and 5
			// when focusing index 2.
			if (viewIndexToLoad < views.size()) {
				View v = views.get(viewIndexToLoad);
				ImageView iv = (ImageView) v.findViewById(IdRes.adapter_media_item_imageview);
				// Picasso refuses an empty path; an item without a thumbnail gets the default image
				if (item.imageUrlOf(ImageType.THUMBNAIL).length() == 0) {
					iv.setImageResource(DrawableRes.default_background);
					continue;
				}
				Picasso.with(getContext()).
					load(item.imageUrlOf(ImageType.THUMBNAIL)).
                    skipMemoryCache().
					error(DrawableRes.default_background).
					into(iv);
			}
		}
	
	}
	
	public Content getFocusedItem() {
		return focusedItem;
	}
		
}
