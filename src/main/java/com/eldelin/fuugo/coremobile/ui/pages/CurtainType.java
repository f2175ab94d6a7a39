/*
 * Kinds of curtain page; CurtainPagerAdapter maps each kind to a fragment class.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

public enum CurtainType {
	VIDEO_INFO,
	COMMENTS,
	RELATED,
	ARTICLE,
	EPG
}
