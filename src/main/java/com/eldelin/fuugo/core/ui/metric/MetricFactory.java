/*
 * Turns a column count and an aspect ratio into pixel sizes for section items and wraps them in
 * the matching Metric type. Subclasses pick a helper per item in createMetric; most helpers start
 * from getItemWidth, which splits the current display width across the columns, and then
 * getItemHeight applies the aspect ratio. The frame helper instead starts from a given frame
 * width, and the box helper scales an overlay's percentages against the computed frame.
 */
package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.content.res.Resources;
import android.view.Display;
import android.view.WindowManager;

import com.eldelin.fuugo.core.DimenRes;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.ImageOverlay;
import com.eldelin.fuugo.sections.SectionLayout;

public abstract class MetricFactory
{
	/**
	 * Called by MetricManager.getMetric when no cached metric exists for the item; imageOverlay is
	 * null when the caller used the two-argument getMetric.
	 */
	public abstract Metric createMetric(Context context, SectionLayout item, ImageOverlay imageOverlay);

	static Metric createMetric(
			final Context context,
			final SectionLayout item,
			final int index,
			final int columns,
			final int mediaAspectRatioW,
			final int mediaAspectRatioH,
			final ImageType style)
	{
		// Both sizes follow from the live display width, so the same column count gives different
		// pixels on different screens or orientations.
		final int itemWidth = getItemWidth(context, columns);
		final int itemHeight = getItemHeight(mediaAspectRatioW, mediaAspectRatioH, itemWidth);

		return new Metric(item, index, columns, itemWidth, itemHeight, style);
	}

	static Metric createMetric(
		final Context context,
		final SectionLayout item,
		final int index,
		final int columns,
		final int mediaAspectRatioW,
		final int mediaAspectRatioH,
		final ImageType style,
		final boolean framed)
	{
		final int itemWidth = getItemWidth(context, columns);
		final int itemHeight = getItemHeight(mediaAspectRatioW, mediaAspectRatioH, itemWidth);

		return new Metric(item, index, columns, itemWidth, itemHeight, style, framed);
	}

	static Metric createFrameMetric(
			final SectionLayout item,
			final int index,
			final int columns,
			final int mediaAspectRatioW,
			final int mediaAspectRatioH,
			final ImageType style,

			final double labelRatio,
			final double frameRatio,

			final int frameWidth,
			final int frameHeight)
	{
		// Both fractions apply to the frame width and are truncated: with a frame 400 wide,
		// frameRatio 0.6 gives an image width of 240 and labelRatio 0.4 gives a text width of 160.
		final int itemWidth = (int)(frameWidth * frameRatio);
		final int itemHeight = getItemHeight(mediaAspectRatioW, mediaAspectRatioH, itemWidth);

		return new FrameMetric(item, index, columns,
							   itemWidth, itemHeight,
							   style,
							   (int)(frameWidth * labelRatio),
							   frameWidth, frameHeight);
	}

	static Metric createGridMetric(
			final Context context,
			final SectionLayout item,
			final int index,
			final int columns,
			final int rows,
			final int mediaAspectRatioW,
			final int mediaAspectRatioH,
			final ImageType style)
	{
		final int itemWidth = getItemWidth(context, columns);
		final int itemHeight = getItemHeight(mediaAspectRatioW, mediaAspectRatioH, itemWidth);

		return new GridMetric(item, index, columns, rows, itemWidth, itemHeight, style);
	}

	static Metric createBoxMetric(
			final Context context,
			final SectionLayout item,
			final int index,
			final int columns,
			final int columnSpacing,
			final ImageType style,
			final ImageOverlay imageOverlay)
	{
		// The frame takes the full column width, and its height uses the overlay's own aspect
		// ratio rather than a media ratio. imageOverlay must not be null because its fields are
		// read directly.
		final int frameWidth = getItemWidth(context, columns);
		final int frameHeight = getItemHeight(imageOverlay.aspectRatioWidth, imageOverlay.aspectRatioHeight, frameWidth);
		// the overlay values are percentages of the frame size
		final int marginX = (int)Math.ceil((double)frameWidth   * imageOverlay.imageX / 100.0);
		// Each overlay value is rounded up after scaling: with a frame 424 wide and imageX 5, 424
		// * 5 / 100 = 21.2 becomes a margin of 22.
		final int marginY = (int)Math.ceil((double)frameHeight  * imageOverlay.imageY / 100.0);

		final int itemWidth = (int)Math.ceil((double)frameWidth    * imageOverlay.imageW / 100.0);
		final int itemHeight = (int)Math.ceil((double)frameHeight   * imageOverlay.imageH / 100.0);

		final int textboxX = (int)Math.ceil((double)frameWidth * imageOverlay.infoX / 100.0);
		final int textboxY = (int)Math.ceil((double)frameHeight * imageOverlay.infoY / 100.0);
		final int textboxWidth = (int)Math.ceil((double)frameWidth * imageOverlay.infoW / 100.0);
		final int textboxHeight = (int)Math.ceil((double)frameHeight * imageOverlay.infoH / 100.0);

		// The overlay's titleVisible becomes the box's framed flag, descriptionVisible becomes
		// clickable, and backgroundUrl becomes the label.
		return new BoxMetric(item, index, columns, columnSpacing,
						 marginX, marginY,
						 itemWidth, itemHeight,
						 style,
						 textboxX, textboxY,
						 textboxWidth, textboxHeight,
						 frameWidth, frameHeight,
						 imageOverlay.titleVisible,
						 imageOverlay.descriptionVisible,
						 imageOverlay.backgroundUrl);
	}

	static int getItemWidth(final Context context, final int columns)
	{
		final WindowManager wind = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		final Display disp = wind.getDefaultDisplay();
		final Resources r = context.getResources();
		
		final int marginWidth = r.getDimensionPixelSize(DimenRes.page_margin_horizontal) * 2;
		final int spacerWidth = ((columns - 1) * r.getDimensionPixelSize(DimenRes.spacer_media_item_horizontal));
		final int sectionPaddingWidth = r.getDimensionPixelSize(DimenRes.padding_section_horizontal) * 2;
		final int borderSize = r.getDimensionPixelSize(DimenRes.media_item_focus_border_width) * 2;
		
		// Two page margins, the gaps between columns, two section paddings, and a two-sided focus
		// border per column are subtracted before splitting; the integer division drops the
		// remainder. For example, a width of 1920 with margins 48, gap 16, padding 24 and border 4
		// at four columns gives (1920 - 96 - 48 - 48 - 32) / 4 = 424. columns must be at least 1.
		return (disp.getWidth() - marginWidth - spacerWidth - sectionPaddingWidth - (borderSize * columns)) / columns;
	}

	static int getItemHeight(final int mediaAspectRatioW, final int mediaAspectRatioH, final int itemWidth) {
		// Height is width divided by the ratio W/H, rounded up: 424 at 16:9 gives 424 / 1.777... =
		// 238.5, so 239. Both ratio parts must be positive.
		return (int)Math.ceil(itemWidth / ((double)mediaAspectRatioW / mediaAspectRatioH));
	}

	public static int scale(final int w, final int h, final int o)
	{
		// This is the reverse of getItemHeight and gives the width for a height o: 90 at w=16, h=9
		// gives ceil(160.0) = 160.
		final int p0 = (int)Math.ceil(o * ((double)w / h));
		
		return p0;
	}
}
