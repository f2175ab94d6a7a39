package com.eldelin.fuugo.coremobile.ui.pages;

/**
 * Lets a page be pointed at a new location after it has been created.
 */
public interface Locatable {
	void setLocation(Object location);
}
