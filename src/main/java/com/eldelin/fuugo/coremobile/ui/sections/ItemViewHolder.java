/*
 * Holds an item's view, its thumbnail, title, subtitle and duration views, and the Content shown.
 * Code outside the class can only use the constructor that takes a byte.
 */
package com.eldelin.fuugo.coremobile.ui.sections;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelin.fuugo.model.Content;

final class ItemViewHolder {
	View itemView;
	ImageView thumbnail;
	TextView titleView;
	TextView subtitleView;
	TextView durationView;
	private ItemViewHolder() {}
	ItemViewHolder(byte unused) {
		this();
	}
	Content mediaItem;
}
