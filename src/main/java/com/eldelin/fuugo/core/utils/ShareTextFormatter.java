/*
 * Strategy for turning a content item into share text, given a context for reading resources.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.model.Content;

public interface ShareTextFormatter {

	String formatShareText(Context context, Content content);

}
