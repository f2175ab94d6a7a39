/*
 * Supplies the address, content item and section that a page works on.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.model.Content;

public interface MediaProvider {
	String getAddress();
	Content getMediaItem();
	Section getSection();
}
