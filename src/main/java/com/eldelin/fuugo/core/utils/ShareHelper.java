/*
 * Produces share text through a static default ShareTextFormatter, and a share link that is the
 * content's URL metadata when its provider contains youtube and the app domain URL otherwise,
 * including for null content.
 */
package com.eldelin.fuugo.core.utils;

import android.content.Context;

import com.eldelin.fuugo.core.AppStringIds;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

public final class ShareHelper {

	private static ShareTextFormatter formatter = new DefaultShareTextFormatter();

	public static String getShareText(Context context, Content content)  {
		return formatter.formatShareText(context, content);
	}

	public static String getShareUrl(Context context, Content content) {
		if (content==null) {
			return context.getResources().getString(AppStringIds.app_domain_url);
		}

		if (isNonYoutube(content)) {
			return context.getResources().getString(AppStringIds.app_domain_url);
		}
		return content.getMetadata(MetadataField.URL);
	}

	public static boolean isNonYoutube(Content content) {
		String provider = content.getMetadata(MetadataField.CONTENT_PROVIDER);
		// Case-sensitive substring test: a provider of "youtube-data" counts as youtube, "YouTube"
		// does not.
		return !provider.contains("youtube");
	}

}
