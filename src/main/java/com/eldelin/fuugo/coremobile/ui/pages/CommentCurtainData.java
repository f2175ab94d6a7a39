/*
 * A COMMENTS curtain entry that pairs a social provider id with a search keyword, which
 * buildTwitterQuery builds from the media item.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.model.Content;

public final class CommentCurtainData extends CurtainData {

	public final String keyword;
	public final String provider;

	public CommentCurtainData(String provider, String title, Content mediaItem) {
		super(CurtainType.COMMENTS, mediaItem, title);
		this.provider = provider;
		// The keyword is fixed at construction; a later change to the inherited mediaItem field
		// does not rebuild it.
		this.keyword = CurtainPagerAdapter.buildTwitterQuery(mediaItem);
	}

	@Override
	public final String toString() {
		return "CommentCurtainData@provider=" + this.provider + ", keyword=" + this.keyword;
	}
}
