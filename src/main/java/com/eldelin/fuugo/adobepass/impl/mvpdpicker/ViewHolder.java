/*
 * Holds a list row's name and logo views so recycled rows skip findViewById.
 */
package com.eldelin.fuugo.adobepass.impl.mvpdpicker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for the MvpdItem
 */
final class ViewHolder {
	TextView nameView;
	ImageView logoView;
}
