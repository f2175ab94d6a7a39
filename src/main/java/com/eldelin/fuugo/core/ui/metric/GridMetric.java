/*
 * Adds a row count to the base item metric, so a section can lay out its items as columns by rows;
 * toString prints the grid as columns x rows, for example "4x2".
 */
package com.eldelin.fuugo.core.ui.metric;

import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.SectionLayout;

public final class GridMetric extends Metric
{
	public final int rows;

	public GridMetric(final SectionLayout item,
					  final int index,
					  final int columns,
					  final int rows,

					  final int itemWidth,
					  final int itemHeight,

					  final ImageType style)
	{
		super(item, index, columns, itemWidth, itemHeight, style);
		this.rows = rows;
	}

	@Override public final String toString() {
		return new StringBuilder("GridMetric@").append(item)
			.append(", size=").append(columns).append("x").append(rows)
			.toString();
	}
}
