package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.data.content.base.sections.Section;
import com.eldelin.fuugo.model.Content;

/**
 * Supplies a title, a content item and a section for a page.
 */
public interface MediaProvider {
	String getTitle();
	Content getMediaItem();
	Section getSection();
}
