/*
 * Turns an XML feed string into a list of Content items. parse and parseLivestream open a pull
 * parser on the string and pass it to a reader that walks the root's children, handing each
 * recognised element to its own reader. Most readers get a JSON object from helpers inherited from
 * MetadataParser and check it with GeoFilter, then SubscriptionFilter. They build Content through
 * ContentParser only when both checks pass, so refused entries become null and are dropped. Each
 * loop stops at the first END_TAG it meets, so every reader relies on the one it calls consuming
 * its element up to the matching end tag.
 */
package com.eldelin.fuugo.media.loader;

import android.util.Xml;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.core2.MetadataParser;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.restriction.GeoFilter;
import com.eldelin.fuugo.restriction.JsonHelper;
import com.eldelin.fuugo.restriction.SubscriptionFilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPlaylistParser extends MetadataParser {

	/**
	 * Main entry to read xml.
	 * @param contents XML data as a string.
	 * @return parsed content.
	 * @throws IOException error
	 * @throws XmlPullParserException error
	 */
	static Vector<Content> parse(String contents) throws IOException, XmlPullParserException {

		// The bytes use the platform default charset, and the null encoding given to setInput lets
		// the parser choose one itself.
		InputStream in = new ByteArrayInputStream(contents.getBytes());

		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, getName returns prefixed names as written, which is
			// why readers can match "media:thumbnail" directly.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves onto the root start tag, so readText reads the root's children and stops at
			// the root's end tag; nextTag throws if the first non-whitespace event is not a tag.
			parser.nextTag();
			return readText(parser);
		} finally {
			in.close();
		}
	}

	private static void addIfNotNull(Vector<Content> items, Content content) {
		if (content != null) {
			items.add(content);
		}
	}

	/**
	 * Collects Content from the children of the element the parser is on, ending at the first
	 * END_TAG the loop sees, which is this element's own end tag only while every branch consumes
	 * its child fully.
	 */
	private static Vector<Content> readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {

		Vector<Content> contents = new Vector<Content>();

		while (true) {
			int next = parser.next();
			if (next == XmlPullParser.END_TAG) {
				break;
			}

			// Text and other non-tag events between children are ignored.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();

			if (name.equals("playlist")) {
				Content cont = parseRecording(parser);
				addIfNotNull(contents, cont);
			} else if (name.equals("contents")) {
				// The items gathered so far are replaced and reading stops here, so siblings on
				// both sides are lost; for example, a root holding an item, a contents element
				// with two allowed shows, then a movie yields just the two shows.
				contents = parseGeolocation(parser);
				break;
			} else if (name.equals("channel")) {
				// continue inside the channel, dropping the items read so far
				return readText(parser);
			} else if (name.equals("item")) {
				// The result goes in without the geo and subscription checks or the null check
				// used by the other branches.
				contents.add(readItem2(parser));
			} else if (name.equals("livestream")) {
				JSONObject o = parseLivestream(parser);
				Content content = GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o)
						? ContentParser.parseLivestream(o) : null;
				addIfNotNull(contents, content);
			} else if (name.equals("show")) {
				Content cont = readShow2(parser);
				addIfNotNull(contents, cont);

			} else if (name.equals("movie")) {
				JSONObject o = parseClip(parser, "movie");
				Content content = GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o) ? "movie"
						.equals("movie") ? ContentParser.parseMovie(o) : ContentParser.parseClip(o) : null;
				addIfNotNull(contents, content);
			} else if (name.equals("product")) {
				JSONObject o = parseProduct(parser);
				Content content = GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o) ? ContentParser
						.parseProduct(o) : null;
				addIfNotNull(contents, content);

			} else {
				skipElement(parser, "readFile()");
			}
		}

		return contents;
	}

	/**
	 * Reads a single item element into a clip, or into a playlist when it has a link.
	 */
	@Deprecated
	private static Content readItem2(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		JSONObject o = new JSONObject();
		// Throws XmlPullParserException unless the parser sits on an item start tag.
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");

		JsonHelper.putString(o, "keywords", parser.getAttributeValue(null, "keywords"));
		JsonHelper.putString(o, "subscription", parser.getAttributeValue(null, "subscription"));
		// Every item starts as a clip; a link child later makes the method return a playlist
		// instead.
		JsonHelper.putString(o, "type", "clip");

		JSONArray images = new JSONArray();
		JsonHelper.putArray(o, "images", images);
		JSONArray content = new JSONArray();
		JsonHelper.putArray(o, "contents", content);

		Content link = null;
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();

			if (name.equals("title")) {
				JsonHelper.putString(o, "title", parseTextElement(parser, "title"));
			} else if (name.equals("description")) {
				JsonHelper.putString(o, "description", parseTextElement(parser, "description"));

			} else if (name.equals("media:thumbnail")) {
				JSONObject image = new JSONObject();
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "media:thumbnail");
				JsonHelper.putString(image, "type", "thumbnail");
				JsonHelper.putString(image, "url", parser.getAttributeValue(null, "url"));
				// Expects an empty element: nextTag is meant to land on its end tag and throws on
				// non-whitespace text.
				parser.nextTag();
				images.put(image);
			} else if (name.equals("enclosure")) {
				JSONObject stream = new JSONObject();

				parser.require(XmlPullParser.START_TAG, NAMESPACE, "enclosure");
				// Each enclosure becomes a stream entry labelled "hls", whatever its other
				// attributes say.
				JsonHelper.putString(stream, "type", "hls");
				JsonHelper.putString(stream, "url", parser.getAttributeValue(null, "url"));
				parser.nextTag();
				content.put(stream);
			} else if (name.equals("link")) {
				parser.require(XmlPullParser.START_TAG, NAMESPACE, "link");
				JSONObject playlist = new JSONObject();
				String url = parseTextElement(parser, "link");
				JsonHelper.putString(playlist, "url", url);
				// A playlist is built from the link's text URL alone; with several links the last
				// one wins.
				link = ContentParser.parsePlaylist(playlist);
			} else if (name.equals("authentication")) {
				JsonHelper.putObject(o, "authentication", parseAuthentication(parser));
			} else {
				skipElement(parser, "readItem()");
			}
		}

		// For example, an item with a title, an enclosure and a link returns only the playlist
		// from the link, and the title and enclosure are discarded.
		return link == null ? ContentParser.parseClip(o) : link;
	}

	private static Vector<Content> parseGeolocation(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "contents");
		Vector<Content> items = new Vector<Content>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = parser.getName();
			if (name.equals("show")) {
				Content content = readShow2(parser);
				// A show refused by the filters comes back as null and is dropped.
				addIfNotNull(items, content);
			} else {
				skipElement(parser, "readContents()");
			}
		}

		return items;
	}

	/**
	 * Returns null for a refused show, which callers drop through addIfNotNull.
	 */
	private static Content readShow2(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		JSONObject o = parseShow(parser);
		return GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o) ? ContentParser.parseShow(o)
				: null;
	}

	/**
	 * Public entry point for a feed whose root must be livestream; allowed programs come back in
	 * document order.
	 */
	public static Vector<Content> parseLivestream(String contents) throws IOException,
			XmlPullParserException {

		InputStream in = new ByteArrayInputStream(contents.getBytes());

		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			parser.nextTag();
			return parseParentalRating(parser);
		} finally {
			in.close();
		}
	}

	private static Vector<Content> parseParentalRating(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, NAMESPACE, "livestream");
		Vector<Content> contents = new Vector<Content>();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			// Starts by looking for the program tag
			if (name.equals("program")) {
				JSONObject o = parseProgram(parser);
				Content content = GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o) ? ContentParser
						.parseProgram(o) : null;
				// Programs refused by the filters are dropped, the same as in the contents
				// handling.
				addIfNotNull(contents, content);
			} else {
				skipElement(parser, "readEpgFile()");
			}
		}
		return contents;
	}

	private static Content parseRecording(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		JSONObject o = parsePlaylist(parser);
		Container container;

		// When the playlist itself is refused, its clips are never examined and null is returned.
		if (GeoFilter.isAllowed2(o) && SubscriptionFilter.isSubscribed(o)) {
			container = (Container) ContentParser.parsePlaylist(o);

			// Clips are filtered one by one, so with three clips and the second refused, the first
			// and third are added in order.
			if (o.has("clips")) {
				Vector<Content> clips = new Vector<Content>();
				JSONArray clipArray = JsonHelper.getArray(o, "clips");
				for (int i = 0; i < clipArray.length(); i++) {
					JSONObject clip = JsonHelper.getObjectAt(clipArray, i);
					if (GeoFilter.isAllowed2(clip) && SubscriptionFilter.isSubscribed(clip)) {
						clips.add(ContentParser.parseClip(clip));
					}
				}
				container.addAll(clips);
			}
		} else {
			container = null;
		}

		return container;
	}
}
