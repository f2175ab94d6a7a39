/*
 * Lets a caller ask whether a curtain page can still scroll left or right.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

public interface CurtainPageCallbacks {
	boolean isScrollableLeft();

	boolean isScrollableRight();
}
