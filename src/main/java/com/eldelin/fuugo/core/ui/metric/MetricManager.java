/*
 * Keeps one process-wide record of screen facts and layout dimensions, plus a cache of per-item
 * Metric objects. create must run first to build the instance from a Context, and getInstance then
 * returns it. Callers set metricFactory and use getMetric, which returns a cached metric by item
 * identity or asks the factory for a new one; addMetric is what stores a metric for later lookups.
 * The static helpers measure the real screen size, read a theme tag for the action bar, and find
 * the widest view an adapter produces.
 */
package com.eldelin.fuugo.core.ui.metric;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.FrameLayout;

import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.core.AttrRes;
import com.eldelin.fuugo.core.DimenRes;
import com.eldelin.fuugo.sections.ImageOverlay;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.utils.Size;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Vector;

public final class MetricManager
{
	public final int	marginWidth,	smallSpacer,	bigSpacer,	mediaItemVerticalSpacer,	mediaItemHorizontalSpacer;
	public final int	sectionPaddingHorizontal;
	public final int	screenWidth,	screenHeight,	densityDpi;
	public final float	density;
	public final String	screenLayout,	screenInches,	configName;

	/**
	 * Replaced by each call to create and read by getInstance; the class has no synchronization.
	 */
	private static MetricManager		instance					= null;

	public MetricFactory				metricFactory				= null;
	/**
	 * Searched in insertion order, and only addMetric puts entries here.
	 */
	public Vector<Metric>				metrics						= new Vector<>();

	private MetricManager(final Context context)
	{
		String screen_layout_size;

		final WindowManager wind = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));
		final Display disp = wind.getDefaultDisplay();
		final DisplayMetrics metricsB = context.getResources()
											   .getDisplayMetrics();
		final float density = metricsB.density;

		final Configuration c = context.getResources()
									   .getConfiguration();

		// Only the size bits of screenLayout are compared; any other size value, such as
		// undefined, becomes "unresolvable".
		if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			screen_layout_size = "small";
		}

		else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			screen_layout_size = "normal";
		}

		else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			screen_layout_size = "large";
		}

		else if ((c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			screen_layout_size = "xlarge";
		}

		else
		{
			screen_layout_size = "unresolvable";
		}

		final String configName = context.getString(AppStringIds.config_name);

		screenLayout = screen_layout_size;
		this.density = density;
		this.densityDpi = metricsB.densityDpi;

		// we use the Display instance to get display width and height
		int screenWidth = disp.getWidth();
		int screenHeight = disp.getHeight();

		// since device screen can be rotated, we need to know what is the real max and min width and height
		if (screenHeight > screenWidth)
		{
			// screenWidth always contains the higher value
			// screenHeight always contains the lower value

			final int width = screenWidth;
			screenWidth = screenHeight;
			screenHeight = width;
		}

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		final double x = Math.pow(metricsB.widthPixels / metricsB.xdpi, 2);
		final double y = Math.pow(metricsB.heightPixels / metricsB.ydpi, 2);
		// The diagonal is the square root of the squared physical width and height in inches:
		// 1920/160 = 12 and 1080/160 = 6.75 give sqrt(144 + 45.5625) ≈ 13.77, stored as 13.8
		// followed by an inch mark.
		final double screenInches = Math.sqrt(x + y);
		this.screenInches = new DecimalFormat("#.#").format(screenInches) + "\"";

		this.configName = configName;

		// The page margin is fixed at zero here, unlike the other dimensions, which come from
		// resources.
		this.marginWidth = 0;
		this.smallSpacer = context.getResources()
								  .getDimensionPixelSize(DimenRes.spacer_small);
		this.bigSpacer = context.getResources()
								.getDimensionPixelSize(DimenRes.spacer_medium);
		this.mediaItemVerticalSpacer = context.getResources()
											  .getDimensionPixelSize(DimenRes.spacer_media_item_vertical);
		this.mediaItemHorizontalSpacer = context.getResources()
												.getDimensionPixelSize(DimenRes.spacer_media_item_horizontal);
		this.sectionPaddingHorizontal = context.getResources()
											   .getDimensionPixelSize(DimenRes.padding_section_horizontal);
	}

	public static void create(final Context context)
	{
		final MetricManager metricManager = new MetricManager(context);
		// A later call swaps in a new instance whose metricFactory is null and whose cache is
		// empty, so the factory has to be set again.
		MetricManager.instance = metricManager;

		new StringBuilder("... screen layout size: ").append(metricManager.screenLayout);
		new StringBuilder("... density: ").append(metricManager.density)
			.append(" - ")
			.append(metricManager.getDensityBucket());
		new StringBuilder("... screen size in inches: ").append(metricManager.screenInches);
		new StringBuilder("... screen width: ").append(metricManager.screenWidth);
		new StringBuilder("... screen height: ").append(metricManager.screenHeight);

		new StringBuilder("... config.xml name: ").append(metricManager.configName);
		new StringBuilder("... margin width: ").append(metricManager.marginWidth);
		new StringBuilder("... small spacer width: ").append(metricManager.smallSpacer);
		new StringBuilder("... big spacer width: ").append(metricManager.bigSpacer);
		new StringBuilder("... media item vertical spacer width: ").append(metricManager.mediaItemVerticalSpacer);
		new StringBuilder("... media item horizontal spacer width: ").append(metricManager.mediaItemHorizontalSpacer);
	}

	/**
	 * Returns the singleton <code>MetricManager</code> instance.
	 *
	 * @return the singleton <code>MetricManager</code> instance.
	 */
	public static MetricManager getInstance() {
		if (MetricManager.instance == null)
			throw new IllegalStateException("You must call create() first!");

		return MetricManager.instance;
	}

	public final Metric getMetric(final Context context, final SectionLayout item)
	{
		return this.getMetric(context, item, null);
	}

	public final Metric getMetric(
			final Context context, final SectionLayout item, final ImageOverlay imageOverlay)
	{
		// A hit is returned directly, so the overlay argument only matters the first time an item
		// is seen.
		Metric metric = this.findMetric(item);
		if (metric == null)
		{
			if (this.metricFactory == null)
				throw new IllegalStateException("Invalid MetricFactory! you must call setMetricFactory() first!");

			// The new metric is not added to the cache here; without a call to addMetric, each
			// later request for this item builds a new one.
			metric = metricFactory.createMetric(context, item, imageOverlay);
			new StringBuilder("getMetric() - new Metric created: ").append(metric);
		}

		return metric;
	}

	private Metric findMetric(final SectionLayout item)
	{
		Metric metric = null;

		for (final Metric m : this.metrics)
		{
			// The match uses reference equality, so an equal but separate SectionLayout object
			// does not find this metric.
			if (m.item == item)
			{
				metric = m;
				break;
			}
		}

		return metric;
	}

	public final boolean hasMetric(final SectionLayout item) {
		return this.findMetric(item) != null;
	}

	public final void addMetric(final Metric metric)
	{
		new StringBuilder("addMetric() - ").append(metric);
		this.metrics.add(metric);
	}

	public final String getDensityBucket()
	{
		String density;

		// The density is compared exactly against the standard scale factors; only values strictly
		// between 1 and 1.5 are treated as a range.
		if (this.density == 0.5) {
			density = "ldpi";
		}

		else if (this.density == 1) {
			density = "mdpi"; // 160dpi
		}

		else if (this.density > 1 && this.density < 1.5) {
			density = "tvdpi"; // 213dpi
		}

		else if (this.density == 1.5) {
			density = "hdpi";
		}

		else if (this.density == 2) {
			density = "xhdpi"; // 320dpi
		}

		else if (this.density == 3) {
			density = "xxhdpi"; // 480dpi
		}

		else if (this.density == 4) {
			density = "xxxhdpi"; // 640dpi
		}

		else
		{
			// Any other factor, for example 2.625, is returned with its value, such as
			// "unresolvable: 2.625".
			density = "unresolvable: " + this.density;
		}

		return density;
	}

	public static Size getScreenSize(final Activity activity)
	{
		int actualWidth = 0;
		int actualHeight = 0;

		final Display display = activity.getWindowManager()
										.getDefaultDisplay();
		final DisplayMetrics displayMetrics = new DisplayMetrics();

		display.getMetrics(displayMetrics);
		actualWidth = displayMetrics.widthPixels;
		actualHeight = displayMetrics.heightPixels;

		// The two version ranges do not overlap, so at most one reflective lookup runs. If it
		// throws, the width and height from DisplayMetrics are kept.
		if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17)
		{
			try
			{
				final Method mGetRawW = Display.class.getMethod("getRawWidth");
				actualWidth = (Integer)mGetRawW.invoke(display);
				final Method mGetRawH = Display.class.getMethod("getRawHeight");
				actualHeight = (Integer)mGetRawH.invoke(display);
			}

			catch (final Exception e)
			{
			}
		}

		// getRealSize writes into the given Point, and its x and y then replace the DisplayMetrics
		// values.
		if (Build.VERSION.SDK_INT >= 17)
		{
			try
			{
				final Point realSize = new Point();
				Display.class.getMethod("getRealSize", Point.class)
							 .invoke(display, realSize);
				actualWidth = realSize.x;
				actualHeight = realSize.y;
			}

			catch (final Exception e)
			{
			}
		}

		return new Size(actualWidth, actualHeight);
	}

	/**
	 * Checks whether the theme's tag asks for a custom or an overlay action bar.
	 *
	 * @param context Context
	 * @return true if the tag is "action_bar_custom" or "action_bar_overlay"
	 */
	public static boolean hasActionBarOverlay(final Context context)
	{
		final TypedValue tagValue = new TypedValue();
		boolean has;

		context.getTheme()
			   .resolveAttribute(AttrRes.tag, tagValue, true);

		// The literal is the receiver of equals, so an unresolved attribute with a null string
		// falls through to false without throwing.
		if ("action_bar_custom".equals(tagValue.string))
		{
			has = true;
		}

		else if ("action_bar_overlay".equals(tagValue.string))
		{
			has = true;
		}

		else if ("action_bar_no".equals(tagValue.string))
		{
			has = false;
		}

		else
		{
			has = false;
		}

		return has;
	}

	public static int measureMaxItemWidth(final Context context, final Adapter adapter)
	{
		final FrameLayout parent = new FrameLayout(context);
		final int count = adapter.getCount();
		View view = null;
		int width, maxWidth = 0;

		for (int i = 0; i < count; i += 1)
		{
			// The previous view is passed back as the reusable view, and the throwaway FrameLayout
			// acts as the parent so the adapter can build layout params.
			view = adapter.getView(i, view, parent);
			// A zero measure spec means unspecified with size zero, so each view reports its
			// natural width with no limit from a parent.
			view.measure(0, 0);

			width = view.getMeasuredWidth();
			if (width > maxWidth) {
				maxWidth = width;
			}
		}

		// An adapter with no items gives 0.
		return maxWidth;
	}
}
