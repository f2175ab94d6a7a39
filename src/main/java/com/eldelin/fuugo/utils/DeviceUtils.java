package com.eldelin.fuugo.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Device and view helpers.
 */
public final class DeviceUtils {

	/**
	 * The height of the theme's action bar in pixels, or 0 if the theme gives none.
	 */
	public static int getActionBarHeight(Context context) {
		TypedValue value = new TypedValue();
		// resolveRefs is true, so an attribute that points to a dimen resource yields that
		// dimension.
		if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			// Converts with the display metrics, e.g. 56dp at density 3 gives 168 px.
			return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
		}
		return 0;
	}
}
