/*
 * Chooses the sizing description, a Metric, for a content section from its layout. It combines
 * column counts and aspect-ratio pairs read from integer resources with a section style and an
 * image type. The public method reads every resource first, then an if-else chain on the layout
 * calls one inherited builder: a plain metric, a frame metric split into two width fractions, a
 * box metric that also gets the overlay, or a grid metric with a row count. No state is kept
 * between calls, so each call re-reads resources and builds its result anew, and a layout with no
 * branch raises IllegalArgumentException.
 */
package com.eldelin.fuugo.core.ui.metric;

import android.content.Context;
import android.content.res.Resources;

import com.eldelin.fuugo.core.AppIntegerIds;
import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.ImageOverlay;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.base.SectionStyle;

/**
 * Holds only the layout-to-metric table; the builders it calls (the createMetric overloads,
 * createFrameMetric, createBoxMetric, createGridMetric, getItemWidth and getItemHeight) are
 * inherited, not defined here.
 */
public final class DefaultMetricFactory extends MetricFactory
{
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			// The label is the same for every instance, since the class holds no fields to
			// describe.
			return "MetricFactory@default";
		}

		/* (non-Javadoc)
		 * @see com.eldelin.fuugo.core.ui.metric.MetricFactory#createMetric(android.content.Context, com.eldelin.fuugo.sections.SectionLayout, com.eldelin.fuugo.sections.ImageOverlay)
		 */
		@Override
		public Metric createMetric(
			final Context context,
			final SectionLayout layout,
			final ImageOverlay overlay)
		{
			// Values come from the given context's resources, so contexts with different resource
			// qualifiers can yield different column counts and ratios for the same layout.
			final Resources res = context.getResources();
			// Every value is read before the layout is checked, although each branch uses only a
			// few; Resources.getInteger throws Resources.NotFoundException for a missing id, so
			// one absent resource makes this method fail for every layout. baseItemWidth, fetched
			// with argument 1, is used only by the frame-metric branches.
			final int baseItemWidth = getItemWidth(context, 1),
				nro_of_columns_molecular = res.getInteger(AppIntegerIds.nro_of_columns_molecular),
				nro_of_columns_lilliputian = res.getInteger(AppIntegerIds.nro_of_columns_lilliputian),
				nro_of_columns_tiny = res.getInteger(AppIntegerIds.nro_of_columns_tiny),
				nro_of_columns_very_small = res.getInteger(AppIntegerIds.nro_of_columns_very_small),
				nro_of_columns_small = res.getInteger(AppIntegerIds.nro_of_columns_small),
				nro_of_columns_medium = res.getInteger(AppIntegerIds.nro_of_columns_medium),
				nro_of_columns_large = res.getInteger(AppIntegerIds.nro_of_columns_large),
				nro_of_columns_enormous = res.getInteger(AppIntegerIds.nro_of_columns_enormous),
				bitmap_width_v1 = res.getInteger(AppIntegerIds.bitmap_aspect_ratio_width_v1),
				bitmap_height_v1= res.getInteger(AppIntegerIds.bitmap_aspect_ratio_height_v1),
				bitmap_width_v2 = res.getInteger(AppIntegerIds.bitmap_aspect_ratio_width_v2),
				bitmap_height_v2= res.getInteger(AppIntegerIds.bitmap_aspect_ratio_height_v2),
				bitmap_width_v3 = res.getInteger(AppIntegerIds.bitmap_aspect_ratio_width_v3),
				bitmap_height_v3= res.getInteger(AppIntegerIds.bitmap_aspect_ratio_height_v3),
				bitmap_width_v4 = res.getInteger(AppIntegerIds.bitmap_aspect_ratio_width_v4),
				bitmap_height_v4= res.getInteger(AppIntegerIds.bitmap_aspect_ratio_height_v4),
				bitmap_width_v5 = res.getInteger(AppIntegerIds.bitmap_aspect_ratio_width_v5),
				bitmap_height_v5= res.getInteger(AppIntegerIds.bitmap_aspect_ratio_height_v5),
				pager_nro_of_columns_small= res.getInteger(AppIntegerIds.pager_nro_of_columns_small),
				pager_nro_of_columns_medium= res.getInteger(AppIntegerIds.pager_nro_of_columns_medium),
				pager_nro_of_rows= res.getInteger(AppIntegerIds.pager_nro_of_rows);

			// Declared final without an initializer, so Java's definite-assignment check forces
			// every branch below to assign it once or throw; a new branch that forgets to assign
			// will not compile.
			final Metric metric;

			/* *
			 * MOLECULAR_16_TO_9_L3
			 */
			if (layout == SectionLayout.MOLECULAR_16_TO_9_L3) {
				// Seven-argument form: context, layout, style, column count, aspect-ratio width
				// and height, image type; molecular layouts share one column count whatever the
				// ratio.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_molecular,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * MOLECULAR_SQUARE_L3
			 */
			else if (layout == SectionLayout.MOLECULAR_SQUARE_L3) {
				// Eight-argument form with a trailing boolean; the square ratio is the literal
				// pair 1,1 rather than a resource pair, and this is the only branch using
				// ImageType.ICON.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_molecular,
					1,
					1,
					ImageType.ICON,
					true);
			}
			/* *
			 * LILLIPUTIAN_2_TO_3_L5
			 */
			else if (layout == SectionLayout.LILLIPUTIAN_2_TO_3_L5) {
				// Pairs the v4 ratio with POSTER, as the SMALL_2_TO_3 branches do, and passes
				// false as the trailing argument.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_lilliputian,
					bitmap_width_v4,
					bitmap_height_v4,
					ImageType.POSTER,
					false);
			}
			/* *
			 * LILLIPUTIAN_4_TO_3_L3
			 */
			else if (layout == SectionLayout.LILLIPUTIAN_4_TO_3_L3) {
				// Same arguments as TINY_4_TO_3_L3 except the column count, so the two layouts
				// differ only in the columns their resources assign.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_lilliputian,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 * LILLIPUTIAN_SQUARE_L11
			 */
			else if (layout == SectionLayout.LILLIPUTIAN_SQUARE_L11) {
				// Square 1,1 ratio with style L11, which no other branch uses.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L11,
					nro_of_columns_lilliputian,
					1,
					1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * TINY_4_TO_3_L3
			 */
			else if (layout == SectionLayout.TINY_4_TO_3_L3) {
				// Every TINY_ branch uses nro_of_columns_tiny; this one pairs it with the v2
				// ratio.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_tiny,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 * TINY_4_TO_3_L5
			 */
			else if (layout == SectionLayout.TINY_4_TO_3_L5) {
				// Same as the branch above except for style L5 and the explicit false flag.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_tiny,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL,
					false);
			}
			/* *
			 * TINY_16_TO_9_L2
			 */
			else if (layout == SectionLayout.TINY_16_TO_9_L2) {
				// Both TINY_16_TO_9 branches pass true and differ only in style, L2 here and L3
				// below.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L2,
					nro_of_columns_tiny,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL,
					true);
			}
			/* *
			 * TINY_16_TO_9_L3
			 */
			else if (layout == SectionLayout.TINY_16_TO_9_L3) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_tiny,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL,
					true);
			}
			/* *
			 * VERY_SMALL_4_TO_3_L1
			 */
			else if (layout == SectionLayout.VERY_SMALL_4_TO_3_L1) {
				// Very-small branches all use nro_of_columns_very_small; this one pairs it with
				// the v2 ratio and style L1.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_very_small,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 * VERY_SMALL_SQUARE_L5
			 */
			else if (layout == SectionLayout.VERY_SMALL_SQUARE_L5) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_very_small,
					1,
					1,
					ImageType.THUMBNAIL,
					false);
			}
			/* *
			 * VERY_SMALL_SQUARE_L1
			 */
			else if (layout == SectionLayout.VERY_SMALL_SQUARE_L1) {
				// Square ratio with L1 through the seven-argument form, leaving the boolean to the
				// shorter overload.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_very_small,
					1,
					1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_4_TO_3_L1
			 */
			else if (layout == SectionLayout.SMALL_4_TO_3_L1) {
				// First of the SMALL_ branches, which share nro_of_columns_small and vary ratio,
				// style and image type.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_small,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_3_TO_1_L1
			 */
			else if (layout == SectionLayout.SMALL_3_TO_1_L1) {
				// The v3 ratio pair appears only with ImageType.CATEGORY, here, in the next two
				// branches and in TV.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_small,
					bitmap_width_v3,
					bitmap_height_v3,
					ImageType.CATEGORY);
			}
			/* *
			 * SMALL_3_TO_1_L4
			 */
			else if (layout == SectionLayout.SMALL_3_TO_1_L4) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L4,
					nro_of_columns_small,
					bitmap_width_v3,
					bitmap_height_v3,
					ImageType.CATEGORY);
			}
			/* *
			 * SMALL_3_TO_1_L5
			 */
			else if (layout == SectionLayout.SMALL_3_TO_1_L5) {
				// The only SMALL_3_TO_1 branch that uses the eight-argument overload.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_small,
					bitmap_width_v3,
					bitmap_height_v3,
					ImageType.CATEGORY,
					false);
			}
			/* *
			 * SMALL_2_TO_3_L1
			 */
			else if (layout == SectionLayout.SMALL_2_TO_3_L1) {
				// The three SMALL_2_TO_3 branches share the v4 ratio and POSTER and differ only in
				// style.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_small,
					bitmap_width_v4,
					bitmap_height_v4,
					ImageType.POSTER);
			}
			/* *
			 * SMALL_2_TO_3_L2
			 */
			else if (layout == SectionLayout.SMALL_2_TO_3_L2) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L2,
					nro_of_columns_small,
					bitmap_width_v4,
					bitmap_height_v4,
					ImageType.POSTER);
			}
			/* *
			 * SMALL_2_TO_3_L7
			 */
			else if (layout == SectionLayout.SMALL_2_TO_3_L7) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L7,
					nro_of_columns_small,
					bitmap_width_v4,
					bitmap_height_v4,
					ImageType.POSTER);
			}
			/* *
			 * SMALL_16_TO_9_L1
			 */
			else if (layout == SectionLayout.SMALL_16_TO_9_L1) {
				// The four SMALL_16_TO_9 branches share v1 and THUMBNAIL, with styles L1, L3, L6
				// and L12.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_small,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_16_TO_9_L3
			 */
			else if (layout == SectionLayout.SMALL_16_TO_9_L3) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L3,
					nro_of_columns_small,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_16_TO_9_L6
			 */
			else if (layout == SectionLayout.SMALL_16_TO_9_L6) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L6,
					nro_of_columns_small,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_16_TO_9_L12
			 */
			else if (layout == SectionLayout.SMALL_16_TO_9_L12) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L12,
					nro_of_columns_small,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * SMALL_SQUARE_L1
			 */
			else if (layout == SectionLayout.SMALL_SQUARE_L1) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_small,
					1,
					1,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  MEDIUM_16_TO_9_L6
			 */
			else if (layout == SectionLayout.MEDIUM_16_TO_9_L6) {
				// Medium branches use nro_of_columns_medium; the three 16:9 ones pair it with v1,
				// the two 4:3 ones with v2.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L6,
					nro_of_columns_medium,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  MEDIUM_16_TO_9_L5
			 */
			else if (layout == SectionLayout.MEDIUM_16_TO_9_L5) {
				// Every other L5 branch passes false explicitly; this one uses the seven-argument
				// form.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_medium,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  MEDIUM_16_TO_9_L1
			 */
			else if (layout == SectionLayout.MEDIUM_16_TO_9_L1) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_medium,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  MEDIUM_4_TO_3_L1
			 */
			else if (layout == SectionLayout.MEDIUM_4_TO_3_L1) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_medium,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  MEDIUM_4_TO_3_L6
			 */
			else if (layout == SectionLayout.MEDIUM_4_TO_3_L6) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L6,
					nro_of_columns_medium,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.THUMBNAIL);
			}
			/* *
			 * LARGE_GOOGLE_PLAY_APP_PROMO_L5
			 */
			else if (layout == SectionLayout.LARGE_GOOGLE_PLAY_APP_PROMO_L5) {
				// Literal ratio 705 by 344 instead of a resource pair, shared only with
				// LARGE_ADVERTISEMENT_L10; image type PREVIEW and flag false.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_large,
					705,
					344,
					ImageType.PREVIEW,
					false);
			}
			/* *
			 * LARGE_ADVERTISEMENT_L10
			 */
			else if (layout == SectionLayout.LARGE_ADVERTISEMENT_L10) {
				// Same literal ratio as above but with style L10 and THUMBNAIL through the
				// seven-argument form.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L10,
					nro_of_columns_large,
					705,
					344,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  LARGE_16_TO_9_L1
			 */
			else if (layout == SectionLayout.LARGE_16_TO_9_L1) {
				// Large branches use nro_of_columns_large; the 16:9 ones each take a different
				// image type: THUMBNAIL here, then PREVIEW_WIDE, PREVIEW_LARGE and PREVIEW.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L1,
					nro_of_columns_large,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 *  LARGE_16_TO_9_L6
			 */
			else if (layout == SectionLayout.LARGE_16_TO_9_L6) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L6,
					nro_of_columns_large,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.PREVIEW_WIDE);
			}
			/* *
			 *  LARGE_16_TO_9_L7
			 */
			else if (layout == SectionLayout.LARGE_16_TO_9_L7) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L7,
					nro_of_columns_large,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.PREVIEW_LARGE);
			}
			/* *
			 *  LARGE_16_TO_9_MASKED
			 */
			else if (layout == SectionLayout.LARGE_16_TO_9_MASKED) {
				// The only branch with SectionStyle.MASKED.
				metric = createMetric(
					context,
					layout,
					SectionStyle.MASKED,
					nro_of_columns_large,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.PREVIEW);
			}
			/* *
			 *  LARGE_4_TO_3_L7
			 */
			else if (layout == SectionLayout.LARGE_4_TO_3_L7) {
				metric = createMetric(
					context,
					layout,
					SectionStyle.L7,
					nro_of_columns_large,
					bitmap_width_v2,
					bitmap_height_v2,
					ImageType.PREVIEW);
			}
			/* *
			 *  ENORMOUS_PROMO_L8
			 */
			else if (layout == SectionLayout.ENORMOUS_PROMO_L8) {
				// The split fraction is stored as a string resource and parsed, so a value
				// Double.parseDouble cannot read throws NumberFormatException here.
				final double imageWidth = Double.parseDouble(context.getResources().getString(AppStringIds.promo_width_percent));
				// Frame builder, which takes no context; the remainder 1.0 - imageWidth goes first
				// and the image fraction second. Example: a parsed 0.6 and baseItemWidth 1000 give
				// fractions 0.4 and 0.6, and the height comes from the v5 ratio at width
				// (int)(1000 * 0.6) = 600; the cast truncates, so 0.65 of 999 gives 649.
				metric = createFrameMetric(
					layout,
					SectionStyle.L8,
					nro_of_columns_enormous,
					bitmap_width_v5,
					bitmap_height_v5,
					ImageType.PREVIEW_LARGE,
					1.0 - imageWidth,
					imageWidth,
					baseItemWidth,
					getItemHeight(bitmap_width_v5, bitmap_height_v5, (int)(baseItemWidth * imageWidth)));
			}
			/* *
			 * ENORMOUS_PROMO_L5
			 */
			else if (layout == SectionLayout.ENORMOUS_PROMO_L5) {
				// L5 with the enormous column count and the v1 ratio, built as a plain metric
				// rather than a frame.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L5,
					nro_of_columns_enormous,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL,
					false);
			}
			/* *
			 *  ENORMOUS_PROMO_L9
			 */
			else if (layout == SectionLayout.ENORMOUS_PROMO_L9) {
				// Fixed fractions 0.25 and 1.0 and a literal 1017 by 242 ratio; unlike L8, the
				// height is taken from the full baseItemWidth, not a fraction of it.
				metric = createFrameMetric(
					layout,
					SectionStyle.L9,
					nro_of_columns_enormous,
					1017,
					242,
					ImageType.PREVIEW,
					0.25,
					1.0,
					baseItemWidth,
					getItemHeight(
						1017,
						242,
						baseItemWidth));
			}
			/* *
			 *  ENORMOUS_PROMO_BOX
			 */
			else if (layout == SectionLayout.ENORMOUS_PROMO_BOX) {
				// One of the two branches that pass the overlay; the fifth argument is 1 here,
				// while ENORMOUS_PAGER_BOX passes the enormous column count in that slot.
				metric = createBoxMetric(
					context,
					layout,
					SectionStyle.BOX,
					nro_of_columns_enormous,
					1,
					ImageType.PREVIEW_LARGE,
					overlay);
			}
			/* *
			 * SMALL_PAGER_SQUARE_L1
			 */
			else if (layout == SectionLayout.SMALL_PAGER_SQUARE_L1) {
				// Pager layouts build grid metrics from pager column counts and a shared pager row
				// count; this one uses the square 1,1 ratio.
				metric = createGridMetric(
					context,
					layout,
					SectionStyle.L1,
					pager_nro_of_columns_small,
					pager_nro_of_rows,
					1,
					1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * MEDIUM_PAGER_16_TO_9_L1
			 */
			else if (layout == SectionLayout.MEDIUM_PAGER_16_TO_9_L1) {
				// Medium pager branches share pager_nro_of_columns_medium; this one and the next
				// differ only in style, L1 and L7.
				metric = createGridMetric(
					context,
					layout,
					SectionStyle.L1,
					pager_nro_of_columns_medium,
					pager_nro_of_rows,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * MEDIUM_PAGER_16_TO_9_L7
			 */
			else if (layout == SectionLayout.MEDIUM_PAGER_16_TO_9_L7) {
				metric = createGridMetric(
					context,
					layout,
					SectionStyle.L7,
					pager_nro_of_columns_medium,
					pager_nro_of_rows,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.THUMBNAIL);
			}
			/* *
			 * MEDIUM_PAGER_2_TO_3_L7
			 */
			else if (layout == SectionLayout.MEDIUM_PAGER_2_TO_3_L7) {
				// Switches to the v4 ratio and POSTER_LARGE, the only branch using that image
				// type.
				metric = createGridMetric(
					context,
					layout,
					SectionStyle.L7,
					pager_nro_of_columns_medium,
					pager_nro_of_rows,
					bitmap_width_v4,
					bitmap_height_v4,
					ImageType.POSTER_LARGE);
			}
			/* *
			 * ENORMOUS_PAGER_BOX
			 */
			else if (layout == SectionLayout.ENORMOUS_PAGER_BOX) {
				// Same as ENORMOUS_PROMO_BOX except that the enormous column count is passed
				// twice.
				metric = createBoxMetric(
					context,
					layout,
					SectionStyle.BOX,
					nro_of_columns_enormous,
					nro_of_columns_enormous,
					ImageType.PREVIEW_LARGE,
					overlay);
			}
			/* *
			 * TV
			 */
			else if (layout == SectionLayout.TV) {
				// TV style reuses the small column count and the v3 ratio with CATEGORY.
				metric = createMetric(
					context,
					layout,
					SectionStyle.TV,
					nro_of_columns_small,
					bitmap_width_v3,
					bitmap_height_v3,
					ImageType.CATEGORY);
			}
			/* *
			 * LARGE_PROMO_PRODUCT_L15
			 */
			else if (layout == SectionLayout.LARGE_PROMO_PRODUCT_L15) {
				// L15 appears only here, with large columns, the v1 ratio and PREVIEW.
				metric = createMetric(
					context,
					layout,
					SectionStyle.L15,
					nro_of_columns_large,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.PREVIEW);
			}
			/* *
			 *  ENORMOUS_PROMO_PRODUCT
			 */
			else if (layout == SectionLayout.ENORMOUS_PROMO_PRODUCT) {
				// Same parse-and-split steps as ENORMOUS_PROMO_L8 but from a separate resource, so
				// each split can be set on its own; a non-numeric value throws
				// NumberFormatException.
				final double imageWidth = Double.parseDouble(context.getResources().getString(AppStringIds.product_width_percent));
				// Uses v1 for both the ratio arguments and the height. Example: a parsed 0.5 and
				// baseItemWidth 800 give fractions 0.5 and 0.5, and the height is derived from v1
				// at width 400.
				metric = createFrameMetric(
					layout,
					SectionStyle.PROMO_PRODUCT,
					nro_of_columns_enormous,
					bitmap_width_v1,
					bitmap_height_v1,
					ImageType.PREVIEW_LARGE,
					1.0 - imageWidth,
					imageWidth,
					baseItemWidth,
					getItemHeight(bitmap_width_v1, bitmap_height_v1, (int)(baseItemWidth * imageWidth)));
			}

			else throw new IllegalArgumentException("Unknown param: " + layout);

			// Reached only after a branch has assigned metric; a null layout matches no branch and
			// throws with the message "Unknown param: null".
			return metric;
		}
	}
