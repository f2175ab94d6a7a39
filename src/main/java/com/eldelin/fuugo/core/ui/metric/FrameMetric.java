/*
 * Holds the sizes for an item shown inside a fixed frame: the frame's width and height, the image
 * size inside it, and the width given to the text. MetricFactory.createFrameMetric derives the
 * image and text widths as fractions of the frame width.
 */
package com.eldelin.fuugo.core.ui.metric;

import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.SectionLayout;

public final class FrameMetric extends Metric
{
	public final int	frameWidth,	frameHeight;
	public final int	textboxWidth;

	public FrameMetric(final SectionLayout item,
					   final int index,
					   final int columns,

					   final int itemWidth,
					   final int itemHeight,

					   final ImageType style,

					   final int textboxWidth,

					   final int frameWidth,
					   final int frameHeight)
	{
		// The shorter base constructor is used, so framed, scrollable and clickable keep their
		// default of true.
		super(item, index, columns, itemWidth, itemHeight, style);
		this.textboxWidth = textboxWidth;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	@Override public final String toString() {
		return new StringBuilder("FrameMetric@").append(item)
			.append(", columns=").append(columns)

			.append(", frame size=").append(this.frameWidth).append("x").append(this.frameHeight)
			.append(", textbox width=").append(this.textboxWidth)

			.toString();
	}
}
