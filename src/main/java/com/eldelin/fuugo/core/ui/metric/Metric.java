/*
 * Holds the pixel size, image style, owning section item, index and column count of one laid-out
 * item, plus three mutable flags. The factory creates it and MetricManager caches it, matching on
 * the item reference.
 */
package com.eldelin.fuugo.core.ui.metric;

import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.SectionLayout;

public class Metric
{
	public final int itemWidth;
	public final int itemHeight;
	public final ImageType style;
	public final SectionLayout item;
	public final int index;
	public final int columns;

	/**
	 * These flags are not final, so subclass constructors can set them after calling super; all
	 * three stay true unless the second constructor or a subclass changes them.
	 */
	public boolean framed       = true;
	public boolean scrollable   = true;
	public boolean clickable    = true;

	public Metric(
			final SectionLayout item,
			final int index,
			final int columns,
			final int itemWidth,
			final int itemHeight,
			final ImageType style) {
		this.item = item;
		this.index = index;
		this.columns = columns;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.style = style;
	}

	public Metric(
			final SectionLayout item,
			final int index,
			final int columns,
			final int itemWidth,
			final int itemHeight,
			final ImageType style,
			final boolean framed)
	{
		this.item = item;
		this.index = index;
		this.columns = columns;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.style = style;
		this.framed = framed;
		// Passing a framed value through this constructor also turns off scrolling and clicking,
		// unlike the shorter constructor.
		this.scrollable = false;
		this.clickable = false;
	}

	@Override public String toString() {
		return new StringBuilder("Metric@").append(item)
											   .toString();
	}
}
