/*
 * Services the host activity offers curtain fragments, such as providers and media items by id and
 * loading indicators. CommentsFragment and MiniEpgFragment require it in onAttach.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import com.eldelin.fuugo.b.providers.SocialProvider;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.model.Content;

import java.util.Vector;

public interface FragmentHelper {
	SocialProvider getProvider(String providerId);

	void showLoading();

	void hideLoading();

	boolean isAuthorized();

	Content getMediaItem(int itemId);

	void clearResults();

	Vector<Page> getSources();

	void selectTweet(String tweet);
}
