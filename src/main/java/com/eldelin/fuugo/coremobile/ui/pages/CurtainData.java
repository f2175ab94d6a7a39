/*
 * Holds one curtain page's kind, title and media item. The pager adapter picks a fragment from the
 * type and may later replace mediaItem on every entry.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.model.Content;

public class CurtainData {

	public final String title;
	public final CurtainType type;
	public Content mediaItem;

	public CurtainData(CurtainType type, Content item, String title) {
		this.type = type;
		this.mediaItem = item;
		this.title = title;
	}

	@Override
	public String toString() {
		return "CurtainData@type=" + this.type + ", MediaItem=" + this.mediaItem;
	}
}
