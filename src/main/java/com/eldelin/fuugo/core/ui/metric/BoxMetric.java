/*
 * Holds the layout numbers for an item drawn as a box: an outer frame, an image placed inside it
 * by pixel margins, and a text box with its own position and size. MetricFactory.createBoxMetric
 * derives all of these from an overlay's percentages and passes them in, while the base class
 * keeps the item, index, column count, image size and style.
 */
package com.eldelin.fuugo.core.ui.metric;

import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.sections.SectionLayout;

public final class BoxMetric extends Metric
{
	public final int	frameWidth,	frameHeight;
	public final int	textboxWidth,	textboxHeight;
	public final int	textboxX,	textboxY;
	public final int	marginX,	marginY;
	public final int	columnSpacing;

	/**
	 * Free text stored with the box; the factory fills it from the overlay's backgroundUrl.
	 */
	public final String	label;

	public BoxMetric(final SectionLayout item,
					 final int index,
					 final int columns,
					 final int columnSpacing,

					 final int marginX,
					 final int marginY,

					 final int itemWidth,
					 final int itemHeight,

					 final ImageType style,

					 final int textboxX,
					 final int textboxY,
					 final int textboxWidth,
					 final int textboxHeight,

					 final int frameWidth,
					 final int frameHeight,

					 final boolean framed,

					 final boolean clickable,
					 final String label)
	{
		super(item, index, columns, itemWidth, itemHeight, style);
		this.columnSpacing = columnSpacing;
		this.marginX = marginX;
		this.marginY = marginY;
		this.textboxWidth = textboxWidth;
		this.textboxHeight = textboxHeight;
		this.textboxX = textboxX;
		this.textboxY = textboxY;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.framed = framed;
		// The base constructor leaves all three flags true, so they are overwritten here: a box is
		// never scrollable, and its framed and clickable states follow the arguments.
		this.scrollable = false;
		this.clickable = clickable;
		this.label = label;
	}

	@Override public final String toString() {
		return new StringBuilder("BoxMetric@").append(item)
			.append(", columns=").append(columns)

			.append(", frame size=").append(this.frameWidth).append("x").append(this.frameHeight)
			.append(", textbox size=").append(this.textboxWidth).append("x").append(this.textboxHeight)
			.append(", textbox position=(").append(this.textboxX).append(",").append(this.textboxY).append(")")

			.toString();
	}
}
