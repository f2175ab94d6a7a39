/*
 * Checks CurtainPagerAdapter.buildTwitterQuery on items made by keywords, a proxy Content that
 * returns the given text for any call whose first argument is MetadataField.KEYWORDS.
 */
package com.eldelin.fuugo.coremobile.ui.pages;

import static org.junit.Assert.assertEquals;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

import java.lang.reflect.Proxy;

import org.junit.Test;

public class CurtainPagerAdapterTest {

	@Test
	public void theCommentsQueryJoinsEveryHandleAndHashtagWithOrAndNothingMore() {
		// Traced: @abc becomes from:abc and comes before #xyz whatever the input order, the two
		// join with +OR+, and news is dropped because it lacks the twitter: prefix.
		assertEquals("from:abc+OR+#xyz", CurtainPagerAdapter.buildTwitterQuery(keywords("twitter:#xyz,twitter:@abc")));
		assertEquals("from:abc+OR+#xyz", CurtainPagerAdapter.buildTwitterQuery(keywords("twitter:@abc,twitter:#xyz,news")));
	}

	/** An item whose only metadata is the given KEYWORDS. */
	static Content keywords(final String value) {
		// Every other call gets null, so only methods with object results may be called on this
		// item.
		return (Content) Proxy.newProxyInstance(Content.class.getClassLoader(), new Class<?>[] {Content.class},
				(proxy, method, args) -> args != null && args[0] == MetadataField.KEYWORDS ? value : null);
	}
}
