/*
 * Callback that receives the content item a user picked from a list.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.model.Content;

public interface ItemSelectListener {
	void selectItem(Content item);
}
