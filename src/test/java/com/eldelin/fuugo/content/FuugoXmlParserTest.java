/*
 * Parses a homescreen written as XML and checks the JSON that FuugoXmlParser.parse builds from it.
 * The input has two video ads, then a page. The test checks that both ads land in "videoads" in
 * order, and that the page after them is still read into "pages" with its title.
 */
package com.eldelin.fuugo.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FuugoXmlParserTest {

    @Test
    public void everyVideoAdIsReadAndPagesAfterThemAreKept() throws Exception {
        // The first ad is self-closing and the second has an explicit closing tag, so both element
        // forms are exercised.
        JSONObject homescreen = FuugoXmlParser.parse("<fuugo><homescreen id=\"x\">"
                + "<videoads><videoad id=\"1\" display=\"always\" url=\"a\"/><videoad id=\"2\" display=\"free\" url=\"b\"></videoad></videoads>"
                + "<page id=\"1\" pageType=\"page:generic\"><title>Home</title></page>"
                + "</homescreen></fuugo>").getJSONObject("homescreen");

        assertEquals(2, homescreen.getJSONArray("videoads").length());
        assertEquals("b", homescreen.getJSONArray("videoads").getJSONObject(1).getString("url"));
        assertEquals("Home", homescreen.getJSONArray("pages").getJSONObject(0).getString("title"));
    }
}
