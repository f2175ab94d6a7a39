/*
 * Builds JSONObject trees from an XML metadata feed read through an XmlPullParser, with one public
 * parse method per top-level element kind and helpers for shared sub-elements. Every parse method
 * expects the cursor on its element's START_TAG and returns with it on the matching END_TAG, so a
 * caller's loop can simply call next() to reach the following sibling. Container methods read
 * their attributes first, because attributes can only be read while the parser sits on the start
 * tag. They then loop over child START_TAGs, offering each to parseCommonElement, then checking
 * their own element names, and handing anything unrecognised to skipElement so its nested content
 * is consumed. All position state lives in the parser passed in, so the methods share nothing
 * else.
 */
package com.eldelin.fuugo.core2;

import com.eldelin.fuugo.restriction.JsonHelper;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Stateless utility: every member is static and the parser argument carries the whole cursor
 * state, so calls on different parsers do not interact.
 */
public class MetadataParser {

    // use null as default namespace
    public static final String NAMESPACE = null;

    /**
     * Each playlist consists of a number of clips.
     * @param parser IMPORTANT should be set to element "playlist"
     * @return playlist features added to the playlist JSONObject
     */
    public static JSONObject parsePlaylist(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Throws XmlPullParserException unless the cursor is on a playlist start tag; all the
        // attribute reads below depend on that position.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "playlist");
        JSONObject playlist = new JSONObject();
        JsonHelper.putString(playlist, "type", "playlist");
        // Common attributes are read now, while the parser still sits on the start tag; after the
        // first next() they can no longer be reached.
        addCommonAttributes(playlist, parser);
        // add playlist-specific attributes
        JsonHelper.putString(playlist, "url", parser.getAttributeValue(null, "url"));
        // A title child element, if present, is handled later by parseCommonElement and writes the
        // same "title" key after this attribute value.
        JsonHelper.putString(playlist, "title", parser.getAttributeValue(null, "title"));
        // add placeholder arrays to make parsing easier
        JSONArray clips = new JSONArray();
        // The array is kept in a local so clips can be appended in the loop; every playlist
        // carries a clips key, even with no clip children.
        JsonHelper.putArray(playlist, "clips", clips);
        // Each child parser leaves the cursor on its own END_TAG, so the END_TAG that ends this
        // loop is the playlist's own; TEXT events such as whitespace between children fall through
        // untouched.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                // When parseCommonElement returns true it has already consumed the element, so
                // nothing more is done with it here.
                if (!parseCommonElement(playlist, parsedElementName, parser)) { // parse if common element
                    if (parsedElementName.equals("clip")) {
                        clips.put(parseClip(parser, "clip"));
                        // continue is required: falling through to skipElement would throw
                        // IllegalStateException, because the cursor is now on the clip's END_TAG
                        // rather than a START_TAG.
                        continue;
                    }
                    // unparsed features are skipped
                    skipElement(parser, "readPlaylist)");
                }
            }
        }
        // Returned with the cursor on the playlist END_TAG, as callers expect.
        return playlist;
    }

    /**
     * Adds the attributes shared by all subscriptions.
     */
    private static void addCommonAttributes(JSONObject object, XmlPullParser parser) {
        // getAttributeValue yields null for an absent attribute, and that null is handed on to
        // JsonHelper.putString unchanged.
        JsonHelper.putString(object, "id", parser.getAttributeValue(null, "id"));
        JsonHelper.putString(object, "textual_id", parser.getAttributeValue(null, "textual_id"));
        JsonHelper.putString(object, "unique_id", parser.getAttributeValue(null, "unique_id"));
        JsonHelper.putString(object, "keywords", parser.getAttributeValue(null, "keywords"));
        JsonHelper.putString(object, "subscription", parser.getAttributeValue(null, "subscription"));
    }

    /**
     * Parse common subelements of a subscription:
     * title
     * description
     * content
     * image
     * url type
     * geolocation
     * @return true if the element was a common element and has been parsed
     */
    private static boolean parseCommonElement(JSONObject subscription, String parsedElementName, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Each branch consumes its whole element and leaves the cursor on that element's END_TAG,
        // which the callers' loops rely on.
        if (parsedElementName.equals("title")) {
            JsonHelper.putString(subscription, "title", parseTextElement(parser, "title"));
            return true;

        } else if (parsedElementName.equals("description")) {
            JsonHelper.putString(subscription, "description", parseTextElement(parser, "description"));
            return true;

        } else if (parsedElementName.equals("content")) {
            // Repeated content elements accumulate in one contents array created on first use, so
            // the key exists only when at least one content or url element was seen.
            getOrCreateArray(subscription, "contents").put(parseMediaItem(parser, "content"));
            return true;

        } else if (parsedElementName.equals("image")) {
            // images is likewise created lazily, on the first image element.
            getOrCreateArray(subscription, "images").put(parseMediaItem(parser, "image"));
            return true;

        } else if (parsedElementName.equals("url")) {
            // url elements are stored together with the contents
            JSONArray contents = getOrCreateArray(subscription, "contents");
            // The type attribute must be read here, on the start tag, because parseTextElement
            // then moves past the tag to read the text.
            parser.require(XmlPullParser.START_TAG, NAMESPACE, "url");
            JSONObject url = new JSONObject();
            JsonHelper.putString(url, "type", parser.getAttributeValue(null, "type"));
            JsonHelper.putString(url, "url", parseTextElement(parser, "url"));
            // url entries share the contents array with content media items and use the same type
            // and url keys; for <url type="a">x</url> the entry is {type: a, url: x}.
            contents.put(url);
            return true;

        } else if (parsedElementName.equals("geolocation")) {
            // parseGeolocation consumes the whole geolocation subtree and returns an object
            // holding the allowed and/or disallowed text.
            JsonHelper.putObject(subscription, "geolocation", parseGeolocation(parser));
            return true;
        }
        // Unrecognised names are left unconsumed: the caller still sits on their START_TAG and
        // must parse or skip them itself.
        return false;
    }

    /**
     * Returns the array already stored under name, or creates, stores and returns an empty one, so
     * the first content or image element creates the key and later ones append to the same array.
     */
    private static JSONArray getOrCreateArray(JSONObject parent, String name) {
        JSONArray array;
        if (parent.has(name)) {
            array = JsonHelper.getArray(parent, name);
        } else {
            array = new JSONArray();
            JsonHelper.putArray(parent, name, array);
        }
        return array;
    }

    /**
     * @param parser IMPORTANT should be set to element with the given name, e.g. "clip"
     * @return clip features added to the clip JSONObject
     */
    public static JSONObject parseClip(XmlPullParser parser, String elementName) throws IOException, XmlPullParserException {
        // elementName drives both the tag check and the stored type value, so the same routine
        // serves clip-shaped elements under any name; every caller in this class passes "clip",
        // which gives type "clip".
        parser.require(XmlPullParser.START_TAG, NAMESPACE, elementName);
        JSONObject clip = new JSONObject();
        JsonHelper.putString(clip, "type", elementName);
        addCommonAttributes(clip, parser);
        // clip specific attributes
        JsonHelper.putString(clip, "season", parser.getAttributeValue(null, "season"));
        JsonHelper.putString(clip, "episode", parser.getAttributeValue(null, "episode"));
        // add placeholder arrays to make parsing easier
        JSONArray related = new JSONArray();
        // related is created up front, unlike contents and images, so every clip has the key even
        // without related children.
        JsonHelper.putArray(clip, "related", related);
        JsonHelper.putString(clip, "videoad_id", parser.getAttributeValue(null, "videoad_id"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                // Common elements are tried first, so a child named title or content never reaches
                // the clip-specific checks below.
                if (!parseCommonElement(clip, parsedElementName, parser)) {
                    if (parsedElementName.equals("related")) {
                        related.put(parseRelated(parser));
                        continue;
                    }
                    if (parsedElementName.equals("parental_rating")) {
                        // parseParentalRating reads only attributes and calls nextTag, so the
                        // parental_rating element is expected to be empty apart from whitespace.
                        JsonHelper.putObject(clip, "parental_rating", parseParentalRating(parser));
                        continue;
                    }
                    if (parsedElementName.equals("duration")) {
                        // Duration is stored as the raw element text, with no numeric conversion.
                        JsonHelper.putString(clip, "duration", parseTextElement(parser, "duration"));
                        continue;
                    }
                    // Any other child, including its nested elements, is consumed up to its
                    // END_TAG so the loop resumes at the next sibling.
                    skipElement(parser, "readClip()");
                }
            }
        }
        return clip;
    }

    /**
     * @param parser IMPORTANT should be set to element "movie"
     * @return movie features added to the movie JSONObject
     */
    public static JSONObject parseMovie(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Same loop shape as parseClip, but with no related array and no season or episode
        // attributes.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "movie");
        JSONObject movie = new JSONObject();
        JsonHelper.putString(movie, "type", "movie");
        addCommonAttributes(movie, parser);
        JsonHelper.putString(movie, "videoad_id", parser.getAttributeValue(null, "videoad_id"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(movie, parsedElementName, parser)) {
                    if (parsedElementName.equals("duration")) {
                        JsonHelper.putString(movie, "duration", parseTextElement(parser, "duration"));
                        continue;
                    }
                    if (parsedElementName.equals("year")) {
                        // year, like duration, is kept as text exactly as it appears in the
                        // element.
                        JsonHelper.putString(movie, "year", parseTextElement(parser, "year"));
                        continue;
                    }
                    skipElement(parser, "readMovie()");
                }
            }
        }
        return movie;
    }

    /**
     * @param parser IMPORTANT should be set to element "livestream"
     * @return livestream features added to the livestream JSONObject
     */
    public static JSONObject parseLivestream(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "livestream");
        JSONObject livestream = new JSONObject();
        JsonHelper.putString(livestream, "type", "livestream");
        addCommonAttributes(livestream, parser);
        // attributes
        JsonHelper.putString(livestream, "channel_number", parser.getAttributeValue(null, "channel_number"));
        // channel_number and ndvr_buffer_size are stored as the attribute strings, without numeric
        // parsing.
        JsonHelper.putString(livestream, "ndvr_buffer_size", parser.getAttributeValue(null, "ndvr_buffer_size"));
        JsonHelper.putString(livestream, "videoad_id", parser.getAttributeValue(null, "videoad_id"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(livestream, parsedElementName, parser)) {
                    if (parsedElementName.equals("epg")) {
                        // parseEpg reads attributes only, so the epg element is expected to have
                        // no children or text.
                        JsonHelper.putObject(livestream, "epg", parseEpg(parser));
                        continue;
                    }
                    if (parsedElementName.equals("authentication")) {
                        // authentication is still accepted and stored, although its parser is
                        // marked deprecated.
                        JsonHelper.putObject(livestream, "authentication", parseAuthentication(parser));
                        continue;
                    }
                    skipElement(parser, "readLivestream()");
                }
            }
        }
        return livestream;
    }

    /**
     * @param parser IMPORTANT should be set to element "program"
     * @return program features added to the program JSONObject
     */
    public static JSONObject parseProgram(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "program");
        JSONObject program = new JSONObject();
        JsonHelper.putString(program, "type", "program");
        addCommonAttributes(program, parser);
        // Apart from the common attributes, a program takes all its fields from child elements:
        // start and end come from text elements.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(program, parsedElementName, parser)) {
                    if (parsedElementName.equals("start")) {
                        JsonHelper.putString(program, "start", parseTextElement(parser, "start"));
                        continue;
                    }
                    if (parsedElementName.equals("end")) {
                        JsonHelper.putString(program, "end", parseTextElement(parser, "end"));
                        continue;
                    }
                    if (parsedElementName.equals("duration")) {
                        JsonHelper.putString(program, "duration", parseTextElement(parser, "duration"));
                        continue;
                    }
                    if (parsedElementName.equals("parental_rating")) {
                        JsonHelper.putObject(program, "parental_rating", parseParentalRating(parser));
                        continue;
                    }
                    // child elements
                    if (parsedElementName.equals("clip")) {
                        // A program holds a single clip, stored as an object under "clip" rather
                        // than in an array; parseClip leaves the cursor on the clip's END_TAG.
                        JsonHelper.putObject(program, "clip", parseClip(parser, "clip"));
                        continue;
                    }
                    skipElement(parser, "readProgram()");
                }
            }
        }
        return program;
    }

    /**
     * @param parser IMPORTANT should be set to element "epg"
     *
     * @return epg JSONObject including attributes:
     *                          - past
     *                          - future
     *                          - id and url, if present
     */
    public static JSONObject parseEpg(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "epg");
        JSONObject epg = new JSONObject();
        JsonHelper.putString(epg, "past", parser.getAttributeValue(null, "past"));
        JsonHelper.putString(epg, "future", parser.getAttributeValue(null, "future"));
        String id = parser.getAttributeValue(null, "id");
        // Unlike past and future, id and url are written only when the attribute exists, so an
        // absent attribute leaves no key at all.
        if (id != null) {
            JsonHelper.putString(epg, "id", id);
        }
        String url = parser.getAttributeValue(null, "url");
        if (url != null) {
            JsonHelper.putString(epg, "url", url);
        }
        // nextTag skips whitespace and returns the next start or end tag; for an empty epg element
        // that is its END_TAG, the position callers expect.
        parser.nextTag();
        return epg;
    }

    /**
     * Other than the common features, a show contains "seasons".
     * @param parser IMPORTANT should be set to element "show"
     * @return show with a list of playlists (each with metadata features)
     */
    public static JSONObject parseShow(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "show");
        JSONObject show = new JSONObject();
        JsonHelper.putString(show, "type", "show");
        addCommonAttributes(show, parser);
        JSONArray seasons = new JSONArray();
        // Each nested playlist becomes one entry of seasons, built from its attributes only.
        JsonHelper.putArray(show, "seasons", seasons);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(show, parsedElementName, parser)) {
                    if (parsedElementName.equals("playlist")) {
                        parser.require(XmlPullParser.START_TAG, NAMESPACE, "playlist");
                        JSONObject playlist = new JSONObject();
                        JsonHelper.putString(playlist, "type", "playlist");
                        // The playlist is built inline rather than through parsePlaylist: it takes
                        // the same base fields plus show_id, external_id and season, and has no
                        // clips array.
                        addCommonAttributes(playlist, parser);
                        // add playlist-specific attributes
                        JsonHelper.putString(playlist, "url", parser.getAttributeValue(null, "url"));
                        JsonHelper.putString(playlist, "title", parser.getAttributeValue(null, "title"));
                        // show attributes
                        JsonHelper.putString(playlist, "show_id", parser.getAttributeValue(null, "show_id"));
                        JsonHelper.putString(playlist, "external_id", parser.getAttributeValue(null, "external_id"));
                        JsonHelper.putString(playlist, "season", parser.getAttributeValue(null, "season"));
                        // forward to end tag
                        parser.nextTag();
                        // Stored after nextTag has moved to the playlist END_TAG, so the show
                        // loop's next() continues with the following sibling.
                        seasons.put(playlist);
                        continue;
                    }
                    skipElement(parser, "readShow()");
                }
            }
        }
        return show;
    }

    /**
     * @param parser IMPORTANT should be set to element "product"
     * @return product features added to the product JSONObject
     */
    public static JSONObject parseProduct(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "product");
        JSONObject product = new JSONObject();
        JsonHelper.putString(product, "type", "product");
        addCommonAttributes(product, parser);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(product, parsedElementName, parser)) {
                    if (parsedElementName.equals("onair")) {
                        // onair, access and purchase share one shape: parseTimeRange turns <onair
                        // start="a" end="b"/> into {start: a, end: b} and leaves the cursor on the
                        // END_TAG.
                        JsonHelper.putObject(product, "onair", parseTimeRange(parser, "onair"));
                        continue;
                    }
                    if (parsedElementName.equals("access")) {
                        JsonHelper.putObject(product, "access", parseTimeRange(parser, "access"));
                        continue;
                    }
                    if (parsedElementName.equals("purchase")) {
                        JsonHelper.putObject(product, "purchase", parseTimeRange(parser, "purchase"));
                        continue;
                    }
                    if (parsedElementName.equals("actors")) {
                        JsonHelper.putString(product, "actors", parseTextElement(parser, "actors"));
                        continue;
                    }
                    if (parsedElementName.equals("location")) {
                        JsonHelper.putString(product, "location", parseTextElement(parser, "location"));
                        continue;
                    }
                    if (parsedElementName.equals("currency")) {
                        JsonHelper.putString(product, "currency", parseTextElement(parser, "currency"));
                        continue;
                    }
                    if (parsedElementName.equals("firstPrice")) {
                        // Prices are kept as text exactly as they appear, next to the separate
                        // currency string.
                        JsonHelper.putString(product, "firstPrice", parseTextElement(parser, "firstPrice"));
                        continue;
                    }
                    if (parsedElementName.equals("secondPrice")) {
                        JsonHelper.putString(product, "secondPrice", parseTextElement(parser, "secondPrice"));
                        continue;
                    }
                    if (parsedElementName.equals("parental_rating")) {
                        JsonHelper.putObject(product, "parental_rating", parseParentalRating(parser));
                        continue;
                    }
                    if (parsedElementName.equals("recording")) {
                        // parseRecording runs its own child loop, so a recording may carry common
                        // elements as well as a visibility range.
                        JsonHelper.putObject(product, "recording", parseRecording(parser));
                        continue;
                    }
                    skipElement(parser, "readProduct()");
                }
            }
        }
        return product;
    }

    /**
     * @param parser IMPORTANT should be set to element "search"
     * @return search features added to the search JSONObject
     */
    public static JSONObject parseSearch(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "search");
        JSONObject search = new JSONObject();
        JsonHelper.putString(search, "type", "search");
        addCommonAttributes(search, parser);
        // search attributes
        JsonHelper.putString(search, "searchId", parser.getAttributeValue(null, "searchId"));
        JsonHelper.putString(search, "contentType", parser.getAttributeValue(null, "contentType"));
        // The feed's type attribute is stored as searchType because the type key already holds
        // "search".
        JsonHelper.putString(search, "searchType", parser.getAttributeValue(null, "type"));
        JsonHelper.putString(search, "url", parser.getAttributeValue(null, "url"));
        // placeholder for images
        JSONArray images = new JSONArray();
        // images is created here because this method does not go through parseCommonElement, which
        // would otherwise create it lazily.
        JsonHelper.putArray(search, "images", images);
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                // Only title and image are read; other common elements such as description or
                // content go to skipElement, since parseCommonElement is not consulted.
                if (parsedElementName.equals("title")) {
                    JsonHelper.putString(search, "title", parseTextElement(parser, "title"));
                    continue;
                }
                if (parsedElementName.equals("image")) {
                    images.put(parseMediaItem(parser, "image"));
                    continue;
                }
                skipElement(parser, "readSearch()");
            }
        }
        return search;
    }

    /**
     * @param parser IMPORTANT should be set to element "application"
     * @return application features added to the application JSONObject
     */
    public static JSONObject parseApplication(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "application");
        JSONObject application = new JSONObject();
        JsonHelper.putString(application, "type", "application");
        // Only id and platform are read as attributes; addCommonAttributes is not called, so
        // textual_id, unique_id, keywords and subscription are not stored.
        JsonHelper.putString(application, "id", parser.getAttributeValue(null, "id"));
        JsonHelper.putString(application, "platform", parser.getAttributeValue(null, "platform"));
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(application, parsedElementName, parser)) {
                    if (parsedElementName.equals("link")) {
                        // link is the only application-specific child; common elements are handled
                        // before it by parseCommonElement.
                        JsonHelper.putString(application, "link", parseTextElement(parser, "link"));
                        continue;
                    }
                    skipElement(parser, "readApplication()");
                }
            }
        }

        return application;
    }

    /**
     * @param parser IMPORTANT should be set to element "advertisement"
     * @return ad features added to the ad JSONObject
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    public static JSONObject parseAdvertisement(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "advertisement");
        JSONObject ad = new JSONObject();
        JsonHelper.putString(ad, "type", "advertisement");
        // attributes
        JsonHelper.putString(ad, "id", parser.getAttributeValue(null, "id"));
        // Attribute names are remapped: type goes to adType, because type already holds
        // "advertisement", and url goes to link.
        JsonHelper.putString(ad, "adType", parser.getAttributeValue(null, "type"));
        JsonHelper.putString(ad, "link", parser.getAttributeValue(null, "url"));
        JsonHelper.putString(ad, "platform", parser.getAttributeValue(null, "platform"));
        // placeholder for images
        JSONArray images = new JSONArray();
        JsonHelper.putArray(ad, "images", images);
        // elements
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (parsedElementName.equals("title")) {
                    JsonHelper.putString(ad, "title", parseTextElement(parser, "title"));
                    continue;
                }
                if (parsedElementName.equals("image")) {
                    images.put(parseMediaItem(parser, "image"));
                    continue;
                }
                skipElement(parser, "readAdvertisement()");
            }
        }
        return ad;
    }

    /**
     * Simple element with text, e.g. <title>Some example title</title>
     * @param parser IMPORTANT should be set to start tag of the element
     * @return {@code String} Returns text of the simple element
     * @throws org.xmlpull.v1.XmlPullParserException
     * @throws java.io.IOException
     */
    public static String parseTextElement(XmlPullParser parser, String elementNameShouldBe) throws IOException, XmlPullParserException {
        // For <title>News</title> readText returns News and leaves the cursor on </title>, which
        // the second require confirms; a child element in place of text makes readText return an
        // empty string and this check throw.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, elementNameShouldBe);
        String spec = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, elementNameShouldBe);
        return spec;
    }

    /**
     * Helper function to get text from parser; returns an empty string if there is no text.
     */
    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Empty-element default: for <title></title> or <title/> next() returns END_TAG directly,
        // giving an empty string with the cursor already on the end tag.
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            // Moves from the text to the next tag, normally the element's own END_TAG.
            parser.nextTag();
        }
        return result;
    }

    /**
     * Element with simple attributes "type" and "url".
     * @param parser IMPORTANT should be set to the element named parseName
     * @param parseName name of the current parsed element, e.g. "content"
     * @return JSONObject with following keys:
     *                          - type
     *                          - url
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    public static JSONObject parseMediaItem(XmlPullParser parser, String parseName) throws IOException, XmlPullParserException {
        JSONObject media = new JSONObject(); // type, url
        parser.require(XmlPullParser.START_TAG, NAMESPACE, parseName);
        JsonHelper.putString(media, "type", parser.getAttributeValue(null, "type"));
        JsonHelper.putString(media, "url", parser.getAttributeValue(null, "url"));
        // Only attributes are read, so the element is expected to be empty; nextTag then lands on
        // its END_TAG.
        parser.nextTag();
        return(media);
    }

    /**
     * Note that ".nextTag()" is called before leaving.
     * @param parser IMPORTANT should be set to start tag of the element, e.g. "access"
     * @return JSONObject with following keys:
     *                          - start
     *                          - end
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    public static JSONObject parseTimeRange(XmlPullParser parser, String elementNameShouldBe) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, elementNameShouldBe);
        JSONObject timerange = new JSONObject();
        JsonHelper.putString(timerange, "start", parser.getAttributeValue(null, "start"));
        JsonHelper.putString(timerange, "end", parser.getAttributeValue(null, "end"));
        // The element is expected to be empty, so nextTag lands on its END_TAG.
        parser.nextTag();
        return timerange;
    }

    /**
     * @param parser IMPORTANT should be set to "related"
     * @return related JSONObject with following keys:
     *                          - id
     *                          - relatedType
     *                          - title
     *                          - service
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    public static JSONObject parseRelated(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "related");
        JSONObject related = new JSONObject();
        // attributes
        JsonHelper.putString(related, "id", parser.getAttributeValue(null, "id"));
        // id and relatedType come from attributes; title and service come from child elements
        // below.
        JsonHelper.putString(related, "relatedType", parser.getAttributeValue(null, "relatedType"));
        // elements
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (parsedElementName.equals("title")) {
                    JsonHelper.putString(related, "title", parseTextElement(parser, "title"));
                    continue;
                }
                if (parsedElementName.equals("service")) {
                    // service is read from its attributes only, producing for example {platform:
                    // p, url: u}, and nextTag moves to its END_TAG.
                    parser.require(XmlPullParser.START_TAG, NAMESPACE, "service");
                    JSONObject service = new JSONObject();
                    JsonHelper.putString(service, "platform", parser.getAttributeValue(null, "platform"));
                    JsonHelper.putString(service, "url", parser.getAttributeValue(null, "url"));
                    // forward to END_TAG of service
                    parser.nextTag();
                    JsonHelper.putObject(related, "service", service);
                    continue;
                }
                // Other children of related are skipped the same way as in the container parsers.
                skipElement(parser, "readRelated()");
            }
        }
        return related;
    }

    private static JSONObject parseParentalRating(XmlPullParser parser) throws IOException, XmlPullParserException {
        // system, country and value are kept as attribute strings; the element is expected to be
        // empty.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "parental_rating");
        JSONObject parentalRating = new JSONObject();
        JsonHelper.putString(parentalRating, "system", parser.getAttributeValue(null, "system"));
        JsonHelper.putString(parentalRating, "country", parser.getAttributeValue(null, "country"));
        JsonHelper.putString(parentalRating, "value", parser.getAttributeValue(null, "value"));
        // forward to END_TAG of parental_rating
        parser.nextTag();
        return parentalRating;
    }

    /**
     * @param parser IMPORTANT should be set to element "recording"
     * @return recording JSONObject
     * @throws java.io.IOException
     * @throws org.xmlpull.v1.XmlPullParserException
     */
    private static JSONObject parseRecording(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Unlike the other object parsers, no type key and no attributes are stored; every field
        // comes from child elements.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "recording");
        JSONObject recording = new JSONObject();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (!parseCommonElement(recording, parsedElementName, parser)) {
                    // child elements
                    if (parsedElementName.equals("visibility")) {
                        // visibility uses the same start/end shape as the product time ranges.
                        JsonHelper.putObject(recording, "visibility", parseTimeRange(parser, "visibility"));
                        continue;
                    }
                    skipElement(parser, "readRecording()");
                }
            }
        }
        return recording;
    }

    /**
     * <geolocation>
     * <allowed>...</allowed>
     * <disallowed>...</disallowed>
     * </geolocation>
     */
    private static JSONObject parseGeolocation(XmlPullParser parser) throws IOException, XmlPullParserException {
        // allowed and disallowed are read with readText directly, which leaves the cursor on the
        // child's END_TAG without the name check that parseTextElement adds.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "geolocation");
        JSONObject geolocation = new JSONObject();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                String parsedElementName = parser.getName();
                if (parsedElementName.equals("allowed")) {
                    // An empty <allowed/> gives an empty string, because readText returns "" when
                    // the next event is already the END_TAG.
                    JsonHelper.putString(geolocation, "allowed", readText(parser));
                    continue;
                }
                if (parsedElementName.equals("disallowed")) {
                    JsonHelper.putString(geolocation, "disallowed", readText(parser));
                }
            }
        }
        return geolocation;
    }

    /**
     * Consumes the current element and all its descendants by counting nesting depth; for
     * <x><a/><b>t</b></x> the depth goes 1, 2, 1, 2, 1, 0 and the loop stops on </x>, the position
     * the callers' loops expect.
     */
    public static void skipElement(XmlPullParser parser, String methodName) throws IOException, XmlPullParserException {
        // From any position other than a START_TAG the depth count would not match an element, so
        // the method fails fast with IllegalStateException.
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // the warning message is built but not output
        new StringBuilder("skip() - WARNING - ").append(methodName).append(" didn't read element: ").append(parser.getName());
        // Starts at 1 for the element already open; text and other non-tag events leave the depth
        // unchanged.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    // deprecated elements

    /**
     * @param parser IMPORTANT should be set to start tag of subelement "authentication"
     * @return authentication JSONObject with following keys:
     *                          - use
     */
    @Deprecated
    public static JSONObject parseAuthentication(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Reads only the use attribute; the element is expected to be empty, so nextTag reaches
        // its END_TAG.
        parser.require(XmlPullParser.START_TAG, NAMESPACE, "authentication");
        JSONObject authentication = new JSONObject();
        JsonHelper.putString(authentication, "use", parser.getAttributeValue(null, "use"));
        parser.nextTag();
        return authentication;
    }
}
