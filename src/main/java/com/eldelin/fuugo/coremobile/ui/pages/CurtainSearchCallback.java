/*
 * Reports the start, end or failure of a curtain search, each tagged with the keyword it was for.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.utils.Error;

import java.util.Vector;

public interface CurtainSearchCallback {
	void onSearchStarted(String keyword);

	void onSearchFinished(String keyword);

	void onSearchError(String keyword, String message, Vector<Error> errors);
}
