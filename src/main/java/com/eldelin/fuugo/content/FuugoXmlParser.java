/*
 * Converts an XML document with a fuugo root element into nested JSONObject and JSONArray values,
 * with one helper method per element level. parse wraps the string in an Android pull parser and
 * hands it to readText, which reads the root attributes and passes each child element to a helper.
 * Each helper reads its element's attributes, loops over its children and returns the JSON built
 * from them. All helpers share the one parser as a cursor: each starts on its element's start tag
 * and must return with the parser on that element's end tag, so the caller's loop carries on from
 * the right place. Elements a level does not recognise are handed to skipElement.
 */
package com.eldelin.fuugo.content;

import android.util.Xml;

import com.eldelin.fuugo.core2.MetadataParser;
import com.eldelin.fuugo.restriction.JsonHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * <p>Content parser implementation for XML document.</p>
 *
 */
public final class FuugoXmlParser extends MetadataParser {


    /**
     * Entry point. The result holds the root's version, generated, refreshInterval and url
     * attributes, plus homescreen and authentication entries when those child elements appear.
     * Malformed XML surfaces as XmlPullParserException, and the finally block closes the stream
     * either way.
     */
    public static JSONObject parse(String document) throws IOException, XmlPullParserException {
        // getBytes with no charset argument encodes the string with the platform's default
        // charset.
        InputStream input = new ByteArrayInputStream(document.getBytes());
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, element names are reported as written, including any
            // prefix, and the attribute lookups below with a null namespace match plain attribute
            // names.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // Passing a null input encoding lets the pull parser work out the encoding itself from
            // the bytes.
            parser.setInput(input, null);
            // nextTag skips leading whitespace and leaves the parser on the root start tag, the
            // position readText expects.
            parser.nextTag();
            return readText(parser);
        } finally {
            input.close();
        }
    }

    // ###################
    // Private Static Helpers
    // ###################

    private static JSONObject readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // require throws XmlPullParserException unless the current event is a fuugo start tag, so
        // a document with any other root is rejected before anything is read.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "fuugo");

        final String version = parser.getAttributeValue(null, "version");
        final String generated = parser.getAttributeValue(null, "generated");
        final String refreshInterval = parser.getAttributeValue(null, "refreshInterval");
        final String url = parser.getAttributeValue(null, "url");

        JSONObject result = new JSONObject();
        JsonHelper.putString(result, "version", version);
        JsonHelper.putString(result, "generated", generated);
        JsonHelper.putString(result, "refreshInterval", refreshInterval);
        JsonHelper.putString(result, "url", url);

        // Loop pattern shared by every helper. next() advances one event at a time, and text and
        // other non-start events are ignored. The loop stops at the first END_TAG it sees. That
        // tag is this element's own only because every branch fully consumes the child it handles.
        // Example: for <fuugo><homescreen/></fuugo> the homescreen branch returns on the
        // homescreen end tag, the next call to next() yields the fuugo end tag, and the loop
        // exits.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();
                if (name.equals("homescreen")) {
                    JsonHelper.putObject(result, "homescreen", parseParentalRating(parser));
                } else if (name.equals("authentication")) {
                    JsonHelper.putObject(result, "authentication", readAuthentication(parser));
                } else {
                    skipElement(parser, "readFuugo()");
                }
            }
        }

        return result;
    }

    /**
     * Reads a homescreen element: its id, title, version and advertisement_image_url attributes,
     * then page children appended to pages in document order. Optional authentication,
     * parental_rating_reference and videoads children are each stored as a single entry; videoads
     * is stored as an array.
     */
    private static JSONObject parseParentalRating(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "homescreen");

        final String id = parser.getAttributeValue(null, "id");
        final String title = parser.getAttributeValue(null, "title");
        final String version = parser.getAttributeValue(null, "version");

        final String advertisementImageUrl = parser.getAttributeValue(null, "advertisement_image_url");

        JSONObject homescreen = new JSONObject();
        JsonHelper.putString(homescreen, "id", id);
        JsonHelper.putString(homescreen, "title", title);
        JsonHelper.putString(homescreen, "version", version);
        JsonHelper.putString(homescreen, "advertisement_image_url", advertisementImageUrl);

        // pages is passed to putArray before any page is read and afterwards is only appended to
        // through this local reference.
        JSONArray pages = new JSONArray();
        JsonHelper.putArray(homescreen, "pages", pages);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();
                if (name.equals("page")) {
                    pages.put(parseRecording(parser));
                } else if (name.equals("authentication")) {
                    JsonHelper.putObject(homescreen, "authentication", readAuthentication(parser));
                } else if (name.equals("parental_rating_reference")) {
                    JsonHelper.putObject(homescreen, "parental_rating_reference", readParentalRatingReference2(parser));
                } else if (name.equals("videoads")) {
                    JsonHelper.putArray(homescreen, "videoads", readVideoAds2(parser));
                } else {
                    skipElement(parser, "readHomeScreen()");
                }
            }
        }

        return homescreen;
    }

    /**
     * Reads a page element into id, textual_id and unique_id, a type entry taken from the pageType
     * attribute, a title from a title child, and a sections array of section children in document
     * order. Unlike most helpers it does not call require, so it relies on the caller having
     * matched the page start tag.
     */
    private static JSONObject parseRecording(XmlPullParser parser) throws IOException, XmlPullParserException {
        final String id = parser.getAttributeValue(null, "id");
        final String textualId = parser.getAttributeValue(null, "textual_id");
        final String uniqueId = parser.getAttributeValue(null, "unique_id");
        final String pageType = parser.getAttributeValue(null, "pageType");

        JSONObject result = new JSONObject();
        JsonHelper.putString(result, "id", id);
        JsonHelper.putString(result, "textual_id", textualId);
        JsonHelper.putString(result, "unique_id", uniqueId);
        JsonHelper.putString(result, "type", pageType);

        JSONArray sections = new JSONArray();
        JsonHelper.putArray(result, "sections", sections);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();
                if (name.equals("title")) {
                    JsonHelper.putString(result, "title", parseTextElement(parser, "title"));
                } else if (name.equals("section")) {
                    sections.put(parseGeolocation(parser));
                } else {
                    skipElement(parser, "readPage()");
                }
            }
        }

        return result;
    }

    /**
     * Reads a section element: six identifying and navigation attributes plus url and maxSize, an
     * optional title and rules, and its child content. playlist, livestream, search, movie,
     * application, advertisement, product and clip children all go into one items array in
     * document order. related children go into a separate related array, and image children go
     * into an images array.
     */
    private static JSONObject parseGeolocation(XmlPullParser parser) throws IOException, XmlPullParserException {
        final String id = parser.getAttributeValue(null, "id");
        final String textualId = parser.getAttributeValue(null, "textual_id");
        final String uniqueId = parser.getAttributeValue(null, "unique_id");
        final String sectionType = parser.getAttributeValue(null, "sectionType");
        final String contentType = parser.getAttributeValue(null, "contentType");
        final String navigateTo = parser.getAttributeValue(null, "navigateTo");

        JSONObject result = new JSONObject();

        JsonHelper.putString(result, "id", id);
        JsonHelper.putString(result, "textual_id", textualId);
        JsonHelper.putString(result, "unique_id", uniqueId);
        JsonHelper.putString(result, "sectionType", sectionType);
        JsonHelper.putString(result, "contentType", contentType);
        JsonHelper.putString(result, "navigateTo", navigateTo);

        final String url = parser.getAttributeValue(null, "url");
        JsonHelper.putString(result, "url", url);
        final String maxSize = parser.getAttributeValue(null, "maxSize");
        JsonHelper.putString(result, "maxSize", maxSize);


        // items and related are passed to putArray before the loop, even when they end up empty,
        // whereas images is created only when the first image child appears. Example: a section
        // with two image children and nothing else gets empty items and related and a two-entry
        // images array.
        JSONArray items = new JSONArray();
        JsonHelper.putArray(result, "items", items);
        JSONArray related = new JSONArray();
        JsonHelper.putArray(result, "related", related);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();
                if (name.equals("title")) {
                    JsonHelper.putString(result, "title", parseTextElement(parser, "title"));
                } else if (name.equals("rules")) {
                    JsonHelper.putObject(result, "rules", readRules2(parser));
                } else if (name.equals("playlist")) {
                    items.put(parsePlaylist(parser));
                } else if (name.equals("livestream")) {
                    items.put(parseLivestream(parser));
                } else if (name.equals("search")) {
                    items.put(parseSearch(parser));
                } else if (name.equals("related")) {
                    related.put(parseRelated(parser));
                } else if (name.equals("movie")) {
                    items.put(parseMovie(parser));
                } else if (name.equals("application")) {
                    items.put(parseApplication(parser));
                } else if (name.equals("advertisement")) {
                    items.put(parseAdvertisement(parser));
                } else if (name.equals("product")) {
                    items.put(parseProduct(parser));
                } else if (name.equals("image")) {
                    // An existing images entry is looked up first, so a second image child is
                    // appended to that array instead of a fresh array being stored in its place.
                    JSONArray images;
                    if (result.has("images")) {
                        images = JsonHelper.getArray(result, "images");
                    } else {
                        images = new JSONArray();
                        JsonHelper.putArray(result, "images", images);
                    }
                    images.put(parseMediaItem(parser, "image"));
                } else if (name.equals("clip")) {
                    items.put(parseClip(parser, "clip"));
                } else {
                    skipElement(parser, "readSection()");
                }
            }
        }

        return result;
    }


    /**
     * Reads a rules element into a flat object. sectionWidth and sectionHeight text become w and
     * h. image and info become boxes whose x, y, w and h come from the x, y, width and height
     * attributes. epg is read by parseEpg, and section_image_type's type attribute is stored as
     * section_image_type_hint.
     */
    private static JSONObject readRules2(XmlPullParser parser) throws IOException, XmlPullParserException {
        JSONObject result = new JSONObject();

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {

                String name = parser.getName();

                if (name.equals("sectionWidth")) {
                    // The element text is handed to putInt as a string, the same way attribute
                    // strings are handed over below.
                    JsonHelper.putInt(result, "w", parseTextElement(parser, "sectionWidth"));
                } else if (name.equals("sectionHeight")) {
                    JsonHelper.putInt(result, "h", parseTextElement(parser, "sectionHeight"));
                } else if (name.equals("image")) {
                    JSONObject image = new JSONObject();

                    // The image box comes entirely from attributes. nextTag then must land on the
                    // image end tag, so this element may hold only whitespace; any text makes
                    // nextTag throw XmlPullParserException.
                    parser.require(XmlPullParser.START_TAG, NAMESPACE, "image");
                    JsonHelper.putInt(image, "x", parser.getAttributeValue(null, "x"));
                    JsonHelper.putInt(image, "y", parser.getAttributeValue(null, "y"));
                    JsonHelper.putInt(image, "w", parser.getAttributeValue(null, "width"));
                    JsonHelper.putInt(image, "h", parser.getAttributeValue(null, "height"));
                    parser.nextTag();

                    JsonHelper.putObject(result, "image", image);
                } else if (name.equals("info")) {
                    JsonHelper.putObject(result, "info", readBoxInfo2(parser));
                } else if (name.equals("epg")) {
                    JsonHelper.putObject(result, "epg", parseEpg(parser));
                } else if (name.equals("section_image_type")) {
                    // Same attribute-only pattern as the image box: the type attribute is read and
                    // nextTag steps onto the end tag, so the element must be empty or
                    // whitespace-only.
                    parser.require(XmlPullParser.START_TAG, NAMESPACE, "section_image_type");
                    String sectionImageType = parser.getAttributeValue(null, "type");
                    parser.nextTag();

                    JsonHelper.putString(result, "section_image_type_hint", sectionImageType);
                } else {
                    skipElement(parser, "readRules()");
                }
            }
        }
        return result;
    }


    /**
     * Reads an info element: its position and size attributes under x, y, w and h, the
     * titleVisible and descriptionVisible flags, and an optional nested image read by
     * parseMediaItem. Unlike the image box in readRules2, info may contain children, so it loops
     * to its own end tag.
     */
    private static JSONObject readBoxInfo2(XmlPullParser parser) throws IOException, XmlPullParserException {
        JSONObject result = new JSONObject();

        parser.require(XmlPullParser.START_TAG, NAMESPACE, "info");
        JsonHelper.putInt(result, "x", parser.getAttributeValue(null, "x"));
        JsonHelper.putInt(result, "y", parser.getAttributeValue(null, "y"));
        JsonHelper.putInt(result, "w", parser.getAttributeValue(null, "width"));
        JsonHelper.putInt(result, "h", parser.getAttributeValue(null, "height"));
        JsonHelper.putBoolean(result, "titleVisible", parser.getAttributeValue(null, "titleVisible"));
        JsonHelper.putBoolean(result, "descriptionVisible", parser.getAttributeValue(null, "descriptionVisible"));

        while (parser.next() != XmlPullParser.END_TAG) {

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("image")) {
                    JsonHelper.putObject(result, "image", parseMediaItem(parser, "image"));
                } else {
                    skipElement(parser, "readBoxInfo()");
                }
            }
        }
        return result;
    }


    /**
     * Reads an authentication element, which is accepted both at the root and inside homescreen:
     * its id and protocol attributes plus the text of a login child.
     */
    private static JSONObject readAuthentication(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "authentication");

        final String id = parser.getAttributeValue(null, "id");
        final String protocol = parser.getAttributeValue(null, "protocol");

        JSONObject authentication = new JSONObject();
        JsonHelper.putString(authentication, "id", id);
        JsonHelper.putString(authentication, "protocol", protocol);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (parser.getName().equals("login")) {
                    JsonHelper.putString(authentication, "login", parseTextElement(parser, "login"));
                } else {
                    skipElement(parser, "readPrironoPayWallAuthentication()");
                }
            }
        }

        return authentication;
    }


    /**
     * Reads parental_rating_reference into an object whose parental_rating_systems array holds one
     * entry for each parental_rating_system child, in document order.
     */
    private static JSONObject readParentalRatingReference2(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "parental_rating_reference");

        JSONObject reference = new JSONObject();

        JSONArray systems = new JSONArray();
        JsonHelper.putArray(reference, "parental_rating_systems", systems);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (parser.getName().equals("parental_rating_system")) {
                    systems.put(readParentalRatingSystem2(parser));
                } else {
                    skipElement(parser, "readParentalRatingReference()");
                }
            }
        }

        return reference;
    }

    /**
     * Reads one rating system: name, timezone and country text children, and a ratings array of
     * rating children in document order.
     */
    private static JSONObject readParentalRatingSystem2(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "parental_rating_system");

        JSONObject result = new JSONObject();

        JSONArray ratings = new JSONArray();
        JsonHelper.putArray(result, "ratings", ratings);

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                final String name = parser.getName();

                if (name.equals("name")) {
                    JsonHelper.putString(result, "name", parseTextElement(parser, "name"));
                } else if (name.equals("timezone")) {
                    JsonHelper.putString(result, "timezone", parseTextElement(parser, "timezone"));
                } else if (name.equals("country")) {
                    JsonHelper.putString(result, "country", parseTextElement(parser, "country"));
                } else if (name.equals("rating")) {
                    ratings.put(readRating2(parser));
                } else {
                    skipElement(parser, "readParentalRatingSystem()");
                }
            }
        }

        return result;
    }


    /**
     * Reads one rating: value, age and text are stored as strings, and linear and vod are objects
     * built by parseTimeRange from those elements.
     */
    private static JSONObject readRating2(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "rating");

        JSONObject result = new JSONObject();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                final String name = parser.getName();

                if (name.equals("value")) {
                    JsonHelper.putString(result, "value", parseTextElement(parser, "value"));
                } else if (name.equals("age")) {
                    JsonHelper.putString(result, "age", parseTextElement(parser, "age"));
                } else if (name.equals("linear")) {
                    JSONObject attributes = parseTimeRange(parser, "linear");
                    new StringBuilder("... linear: ").append(attributes);

                    JsonHelper.putObject(result, "linear", attributes);
                } else if (name.equals("vod")) {
                    JSONObject attributes = parseTimeRange(parser, "vod");
                    new StringBuilder("... vod: ").append(attributes);

                    JsonHelper.putObject(result, "vod", attributes);
                } else if (name.equals("text")) {
                    JsonHelper.putString(result, "text", parseTextElement(parser, "text"));
                } else {
                    skipElement(parser, "readRating()");
                }
            }
        }
        return result;
    }


    /**
     * Returns a JSON array rather than an object. Each videoad child adds an entry holding its id,
     * textual_id, display and url attributes; any other child is skipped.
     */
    private static JSONArray readVideoAds2(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "videoads");

        JSONArray videoAds = new JSONArray();

        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {

                if (parser.getName().equals("videoad")) {
                    parser.require(XmlPullParser.START_TAG, NAMESPACE, "videoad");
                    final String id = parser.getAttributeValue(null, "id");
                    final String textualId = parser.getAttributeValue(null, "textual_id");
                    final String display = parser.getAttributeValue(null, "display");
                    final String url = parser.getAttributeValue(null, "url");

                    JSONObject videoad = new JSONObject();
                    JsonHelper.putString(videoad, "id", id);
                    JsonHelper.putString(videoad, "textual_id", textualId);
                    JsonHelper.putString(videoad, "display", display);
                    JsonHelper.putString(videoad, "url", url);

                    // Moves onto the videoad's end tag, so the element must be empty.
                    parser.nextTag();
                    videoAds.put(videoad);
                } else {
                    skipElement(parser, "readVideoAds()");
                }
            }
        }

        return videoAds;
    }
}
