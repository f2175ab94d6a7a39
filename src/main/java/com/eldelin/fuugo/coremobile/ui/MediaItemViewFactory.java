/*
 * Turns a Metric into a media item view. inflateItemView picks a layout by the metric's section
 * style, sizes its text, frame and image views from the metric's fields, and returns the view
 * unattached. createItemView gets the inflater from a Context and delegates to it, and measureItem
 * inflates such a view only to read its size. A metric whose index matches no style, or that lacks
 * the subclass its style needs, raises an exception.
 */
package com.eldelin.fuugo.coremobile.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.core.ui.metric.BoxMetric;
import com.eldelin.fuugo.core.ui.metric.FrameMetric;
import com.eldelin.fuugo.core.ui.metric.Metric;
import com.eldelin.fuugo.coremobile.IdRes;
import com.eldelin.fuugo.coremobile.Layouts;
import com.eldelin.fuugo.base.SectionStyle;
import com.eldelin.fuugo.utils.Size;

/**
 * Factory class that can measure and inflate a view for a {@link Metric}.
 * 
 * @see Metric
 * @see MediaLayout
 */
public final class MediaItemViewFactory
{
	/**
	 * Measure a media item view for the given portion of a media section
	 * 
	 * @param context Android context
	 * @param metric Portion of the section to be presented
	 * @return Size in pixels
	 */
	public static Size measureItem(Context context, Metric metric)
	{
		// Each call inflates a fresh view, so measuring costs a full inflate, and the view is
		// dropped once its size is read.
		View view = createItemView(context, metric);
		
		/* First, set the size of the imageview */
		ImageView imageView = (ImageView)view.findViewById(IdRes.adapter_media_item_imageview);
		// inflateItemView already sized the image to itemWidth by itemHeight. For a FrameMetric
		// this replaces that with the frame size, so the measurement covers the whole frame, for
		// example 300x200 instead of a 160x90 item.
		if (metric instanceof FrameMetric)
		{
			FrameMetric frameMetric = (FrameMetric)metric;
			imageView.getLayoutParams().width = frameMetric.frameWidth;
			imageView.getLayoutParams().height = frameMetric.frameHeight;
		}
		else
		{
			imageView.getLayoutParams().width = metric.itemWidth;
			imageView.getLayoutParams().height = metric.itemHeight;
		}

		/* Measure it all */
		view.measure(0, 0);

		/* Get actual width & height */
		int width = view.getMeasuredWidth();
		// measure(0, 0) passes UNSPECIFIED specs on both axes, so these are the sizes the layout
		// asks for with no parent limit.
		int height = view.getMeasuredHeight();

		return new Size(width, height);
	}

	/**
	 * Picks a layout by comparing metric.index with each SectionStyle constant in turn, and the
	 * first match wins. Inflation uses a null root, so the returned view has no parent and the
	 * caller attaches it.
	 */
	public static View inflateItemView(LayoutInflater inflater, Metric metric)
	{
		View retVal = null;
		
		/* What to return? */
		if (metric.index == SectionStyle.L1) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_1, null);
		}
		else if (metric.index == SectionStyle.L2) {
			// Both text views are set to the item width, so the captions take the same width as
			// the image. L5, L6, L10 and L12 do this for the primary text only.
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_2, null);
			
			/* Mess around with the metrics */
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
			
			TextView secondaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_secondary_text);
			secondaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.L3) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_3, null);
		}
		else if (metric.index == SectionStyle.L4) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_4, null);
		}
		else if (metric.index == SectionStyle.L5) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_5, null);
			
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.L6) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_6, null);
			
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.L7) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_7, null);
			
			/* The primary text view may be missing, and the secondary text view
			 * falls back to the tertiary one when it is missing.
			 */
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			// Unlike L2, the primary text is optional here, so an inflated layout without that id
			// is left as it is.
			if (primaryText != null) {
				primaryText.getLayoutParams().width = metric.itemWidth;
			}
			
			TextView secondaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_secondary_text);
			if (secondaryText == null) {
				secondaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_tertiary_text);
			}
			secondaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.L8) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_8, null);
			
			// The type check runs after inflation, so a plain Metric still inflates the layout
			// before IllegalArgumentException is thrown. L9 and L13 follow the same rule.
			if (!(metric instanceof FrameMetric)) {
				throw new IllegalArgumentException("Layout-8 requires FrameMetric!");
			}
			FrameMetric frameMetric = (FrameMetric)metric;
			
			/* Frame the textbox */
			View textboxView = retVal.findViewById(IdRes.adapter_media_item_textbox_frame);
			// The text box takes the frame's height but its own textboxWidth, while the resize
			// helper spans the whole frame. The image is set to the item size at the end, for
			// example a 300x200 frame around a 160x90 image.
			textboxView.getLayoutParams().height = frameMetric.frameHeight;
			textboxView.getLayoutParams().width = frameMetric.textboxWidth;

			/* Resize base frame */
			View resizeHelperView = retVal.findViewById(IdRes.adapter_media_item_resize_helper);
			resizeHelperView.getLayoutParams().width = frameMetric.frameWidth;
			resizeHelperView.getLayoutParams().height = frameMetric.frameHeight;
		}
		else if (metric.index == SectionStyle.L9) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_9, null);
			
			if (!(metric instanceof FrameMetric)) {
				throw new IllegalArgumentException("Layout-9 requires FrameMetric!");
			}
			FrameMetric frameMetric = (FrameMetric)metric;
			
			/* Frame the textbox */
			View textboxView = retVal.findViewById(IdRes.adapter_media_item_textbox_frame);
			textboxView.getLayoutParams().height = frameMetric.frameHeight;
			textboxView.getLayoutParams().width = frameMetric.textboxWidth;

			/* Resize base frame */
			View resizeHelperView = retVal.findViewById(IdRes.adapter_media_item_resize_helper);
			resizeHelperView.getLayoutParams().width = frameMetric.frameWidth;
			resizeHelperView.getLayoutParams().height = frameMetric.frameHeight;
		}
		else if (metric.index == SectionStyle.L10) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_10, null);
			
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.L11) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_11, null);
		}
		else if (metric.index == SectionStyle.L12) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_12, null);
			
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.MASKED) {
			retVal = inflater.inflate(Layouts.adapter_media_item_masked, null);
			
			/* Mess around with the metrics */
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			primaryText.getLayoutParams().width = metric.itemWidth;
			
			TextView secondaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_secondary_text);
			secondaryText.getLayoutParams().width = metric.itemWidth;
			
			ImageView maskImageView = (ImageView)retVal.findViewById(IdRes.adapter_media_item_mask);
			maskImageView.getLayoutParams().height = metric.itemHeight;
			maskImageView.getLayoutParams().width = metric.itemWidth;
		}
		else if (metric.index == SectionStyle.BOX) {
			retVal = inflater.inflate(Layouts.adapter_media_item_box, null);
			
			// A BOX metric that is not a BoxMetric skips all frame and text box setup, leaving
			// only the image sizing at the end.
			if (metric instanceof BoxMetric) {
				BoxMetric boxMetric = (BoxMetric)metric;
				
				/* Resize base frame */
				View resizeHelperView = retVal.findViewById(IdRes.adapter_media_item_resize_helper);
				resizeHelperView.getLayoutParams().height = boxMetric.frameHeight;
				resizeHelperView.getLayoutParams().width = boxMetric.frameWidth;

				/* Mess around with our imageview */
				ImageView imageView = (ImageView)retVal.findViewById(IdRes.adapter_media_item_imageview);
				// setX and setY place the image inside the frame at marginX and marginY, and the
				// text box at textboxX and textboxY.
				imageView.setX(boxMetric.marginX);
				imageView.setY(boxMetric.marginY);
				
				/* Position textbox */
				View textboxView = retVal.findViewById(IdRes.adapter_media_item_textbox_frame);
				textboxView.getLayoutParams().width = boxMetric.textboxWidth;
				textboxView.getLayoutParams().height = boxMetric.textboxHeight;
				textboxView.setX(boxMetric.textboxX);
				textboxView.setY(boxMetric.textboxY);
				
				// The text box is hidden only when the metric is neither framed nor scrollable.
				// Either flag alone keeps it visible.
				if ((!boxMetric.framed) && (!boxMetric.scrollable)) {
					textboxView.setVisibility(View.GONE);
				}
			}
		}
		else if (metric.index == SectionStyle.TV) {
			// Nothing is sized here beyond the shared image view step below, so adapter_tv must
			// also contain the image view id.
			retVal = inflater.inflate(Layouts.adapter_tv, null);
		}
		else if (metric.index == SectionStyle.L13) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_13, null);
			
			if (!(metric instanceof FrameMetric)) {
				throw new IllegalArgumentException("Layout-13 requires FrameMetric!");
			}
			FrameMetric frameMetric = (FrameMetric)metric;

			/* Frame the textbox */
			View textboxView = retVal.findViewById(IdRes.adapter_media_item_textbox_frame);
			textboxView.getLayoutParams().height = frameMetric.frameHeight;
			textboxView.getLayoutParams().width = frameMetric.textboxWidth;

			/* Resize base frame */
			View resizeHelperView = retVal.findViewById(IdRes.adapter_media_item_resize_helper);
			resizeHelperView.getLayoutParams().width = frameMetric.frameWidth;
			resizeHelperView.getLayoutParams().height = frameMetric.frameHeight;
		}
		else if (metric.index == SectionStyle.L15) {
			retVal = inflater.inflate(Layouts.adapter_media_item_alt_15, null);
			TextView primaryText = (TextView)retVal.findViewById(IdRes.adapter_media_item_primary_text);
			if (primaryText != null) {
				primaryText.getLayoutParams().width = metric.itemWidth;
			}
		}
		else {
			// Reached when the index matches no style; the message includes the metric's toString.
			throw new UnsupportedOperationException("Unknown param: " + metric);
		}
		
		/* Every layout has an image view; size it to the item */
		ImageView imageView = (ImageView)retVal.findViewById(IdRes.adapter_media_item_imageview);
		// Runs for every branch, so every layout must hold this id. Width and height always come
		// from itemWidth and itemHeight, even for frame metrics.
		imageView.getLayoutParams().height = metric.itemHeight;
		imageView.getLayoutParams().width = metric.itemWidth;
		
		return retVal;
	}	
	
	/**
	 * Create a media item view for the given portion of a media section
	 * 
	 * @param context Android context
	 * @param metric Portion of the section to be presented
	 * @return View to be used
	 */
	public static View createItemView(Context context, Metric metric)
	{
		// Looks up the inflater service on each call. measureItem goes through here, so any
		// context passed there must supply this service.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflateItemView(inflater, metric);
	}
}
