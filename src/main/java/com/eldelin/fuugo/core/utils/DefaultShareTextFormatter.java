/*
 * Fills the shareable-text template with the content title, the app name and a link, in that
 * order. The link is the app domain URL when ShareHelper.isNonYoutube holds. Otherwise it is the
 * content's own URL metadata, and a newline is added after the text.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

final class DefaultShareTextFormatter implements ShareTextFormatter {

	@Override
	public final String formatShareText(Context context, Content content) {
		StringBuffer buff = new StringBuffer();

		String format = context.getResources().getString(AppStringIds.shareable_text_template);
		if (ShareHelper.isNonYoutube(content)) {
			String format1 = String.format(format,
					content.getMetadata(MetadataField.TITLE),
					context.getResources().getString(AppStringIds.app_name),
					context.getResources().getString(AppStringIds.app_domain_url));
			buff.append(format1);
		} else {
			String url = content.getMetadata(MetadataField.URL);
			String format1 = String.format(format,
					content.getMetadata(MetadataField.TITLE),
					context.getResources().getString(AppStringIds.app_name),
					url);
			buff.append(format1).append("\n");
		}

		return buff.toString();
	}

}
