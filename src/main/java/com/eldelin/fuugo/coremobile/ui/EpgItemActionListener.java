package com.eldelin.fuugo.coremobile.ui;

import com.eldelin.fuugo.model.Content;

/**
 * Receives clicks and focus changes from epg items; media may be null, as for detail items.
 */
public interface EpgItemActionListener
{
	/**
	 * Callback for when an epg item has been clicked
	 * 
	 * @param item
	 */
	void onItemClicked(Content item, Content media);
	
	/**
	 * Callback for when an epg item has been focused
	 * 
	 * @param item
	 */
	void onItemFocused(Content item, Content media);
}
