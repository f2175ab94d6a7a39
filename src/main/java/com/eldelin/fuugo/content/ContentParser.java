/*
 * Builds content model objects from JSON: single items, containers, live channels, programmes,
 * products, search entries and paged catalogue results. Each public parse method creates a model,
 * gives it a fresh position from nextId, and then fills in common fields, images, metadata, stream
 * URLs, related services, a player type and a parental rating. These steps run in a fixed order
 * because later steps read metadata that earlier steps write. Static state is shared by every
 * call: registered authentications, parental rating systems and ad slots, plus an optional cache
 * keyed by unique id. Rating systems, authentications and enableCache must be set up before items
 * are parsed for them to have any effect. parseCatalog handles a different response shape, in
 * which fields sit under "@attributes" wrappers and items are first filtered by geography and
 * subscription.
 */
package com.eldelin.fuugo.content;

import android.util.Pair;

import com.eldelin.fuugo.restriction.GeoFilter;
import com.eldelin.fuugo.restriction.JsonHelper;
import com.eldelin.fuugo.restriction.SubscriptionFilter;
import com.eldelin.fuugo.restriction.mapping.ContentMapper;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.IdGenerator;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.Labelled;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;
import com.eldelin.fuugo.utils.DateUtils;

import java.net.URI;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates content models from a JSON stream.
 */
public final class ContentParser extends IdGenerator {

	/**
	 * Pairs of (use key, paywall URL) in the order they were registered. addMetadata compares the
	 * first element with an item's authentication "use" value and stores the second as
	 * PRIRONO_PAYWALL_URL. The field stays null until addAuthentication is first called.
	 */
	private static Vector<Pair<String, String>> authentications = null;

	/**
	 * Registered rating systems in the order they were added. findParentalSystem searches them by
	 * name, and getDefaultRatingSystem returns the first one. The field stays null until
	 * buildParentalRatingSystem is first called.
	 */
	static Vector<ParentalRatingSystem> parentalRatingSystems = null;

	/**
	 * Ad slots built by buildAdSlots. findAdSlot matches their rank against an item's VIDEO_AD_ID.
	 */
	private static Vector<Labelled> adSlots = null;

	/**
	 * Returned by getProvider when CONTENT_PROVIDER matches neither known provider value. Nothing
	 * in this class reassigns it.
	 */
	private static PlayerType defaultPlayer = PlayerType.MEDIA_PLAYER;

	/**
	 * Switched on by enableCache, and no method here switches it off. It controls every cache read
	 * and write, and also whether position-to-unique-id pairs are recorded in uniqueIds.
	 */
	private static boolean cacheEnabled = false;

	/**
	 * The five stream URL fields this parser fills, in the order set by the static block below.
	 */
	static Vector<MetadataField> hlsUrlTypes = new Vector();

	/**
	 * Parsed items keyed by their UNIQUE_ID string. Hashtable rejects null keys and values, so
	 * every put and lookup here needs a non-null unique id.
	 */
	private static Hashtable<String, Content> contentCache;

	/**
	 * Maps the position value from nextId to the item's unique id string. Entries are added only
	 * while the cache is enabled.
	 */
	public static Hashtable<Integer, String> uniqueIds;

	static {
		// Both tables are created here, before any static method can run, so the cache methods
		// never see a null table.
		contentCache = new Hashtable();
		uniqueIds = new Hashtable();
		hlsUrlTypes.add(MetadataField.URL_PHLS_PRIRONO);
		hlsUrlTypes.add(MetadataField.URL_HLS_PRIRONO);
		hlsUrlTypes.add(MetadataField.URL_HLS);
		hlsUrlTypes.add(MetadataField.URL_HLS_AKAMAI);
		hlsUrlTypes.add(MetadataField.URL_PLAY_READY);
	}

	/**
	 * Gives the first registered system, or null when none has been registered yet or the list is
	 * empty.
	 */
	static ParentalRatingSystem getDefaultRatingSystem() {
		return parentalRatingSystems != null && !parentalRatingSystems.isEmpty() ? parentalRatingSystems.firstElement() : null;
	}

	/**
	 * Must be called before parsing. Items parsed earlier are neither cached nor recorded in
	 * uniqueIds.
	 */
	public static void enableCache() {
		cacheEnabled = true;
	}

	/**
	 * argdata must be non-null because its first and second elements are read at once. Entries are
	 * appended in call order, and duplicate keys are kept.
	 */
	public static void addAuthentication(Pair<String, String> argdata) {
		new StringBuilder("addAuthentication() - ").append(argdata.first).append(", ").append(argdata.second);
		// Created lazily on the first registration, so a null list means no authentications have
		// been registered.
		if (authentications == null) {
			authentications = new Vector();
		}
		authentications.add(argdata);
	}

	/**
	 * Each entry under "ratings" can yield a linear rating, a VOD rating, both, or neither,
	 * depending on which nested objects it has. Both share the entry's value and age but read
	 * their own start and end levels. The system is appended even if no rating was added.
	 * Registering a name twice keeps both copies, and lookups then return the first.
	 */
	public static void buildParentalRatingSystem(JSONObject argdata) {
		String name = JsonHelper.getString(argdata, "name");
		ParentalRatingSystem system = new ParentalRatingSystem(name);
		new StringBuilder("buildParentalRatingSystem() - ").append(system);
		JSONArray array = JsonHelper.getArray(argdata, "ratings");
		for (int i = 0; i < array.length(); i++) {
			JSONObject rating = JsonHelper.getObjectAt(array, i);
			ParentalRating linearRating = null;
			if (rating.has("linear")) {
				// Each level is the text before the first colon of the nested start or end string.
				// For example, "06:00" passes "06" to ContentMapper.parseInt.
				linearRating = ParentalRating.linear(JsonHelper.getString(rating, "value"), JsonHelper.getInt(rating, "age"), readRatingLevel(rating, "linear", "start"), readRatingLevel(rating, "linear", "end"));
			}
			if (linearRating != null) {
				system.addRating(linearRating);
				new StringBuilder("... ").append(linearRating.toString());
			}
			ParentalRating vodRating = null;
			if (rating.has("vod")) {
				vodRating = ParentalRating.vod(JsonHelper.getString(rating, "value"), JsonHelper.getInt(rating, "age"), readRatingLevel(rating, "vod", "start"), readRatingLevel(rating, "vod", "end"));
			}
			if (vodRating != null) {
				system.addRating(vodRating);
				new StringBuilder("... ").append(vodRating.toString());
			}
		}
		// The system is appended only after all its ratings are added, so lookups never see a
		// half-built system.
		if (parentalRatingSystems == null) {
			parentalRatingSystems = new Vector();
		}
		parentalRatingSystems.add(system);
	}

	/**
	 * Appends to the existing slots rather than replacing them, so repeated calls accumulate
	 * entries.
	 */
	public static void buildAdSlots(JSONArray argdata) {
		if (adSlots == null) {
			adSlots = new Vector();
		}
		for (int i = 0; i < argdata.length(); i++) {
			JSONObject slot = JsonHelper.getObjectAt(argdata, i);
			int id = JsonHelper.getInt(slot, "id");
			String argument = JsonHelper.getString(slot, "display");
			String url = JsonHelper.getString(slot, "url");
			// The display value is mapped to a position code: "always" gives 1, "free" gives 0,
			// and any other string keeps -1.
			int pos = -1;
			if (argument.equals("always")) {
				pos = 1;
			} else if (argument.equals("free")) {
				pos = 0;
			}
			VideoAd ad = new VideoAd(id, pos, url);
			adSlots.add(ad);
		}
	}

	/**
	 * Returns a cached item whether or not the cache is enabled. Returns null for an unknown key.
	 * argdata must be non-null because Hashtable.containsKey throws on null.
	 */
	public static Content getCachedContent(String argdata) {
		if (contentCache.containsKey(argdata)) {
			Content content = contentCache.get(argdata);
			if (content != null) {
				return content;
			}
		}
		return null;
	}

	public static Content parsePlaylist(JSONObject argdata) {
		Content cached;
		// Returns the cached object only while the cache is on and the JSON carries a unique id
		// that is already a key. A newly built playlist is not stored here; updatePlaylist stores
		// it later.
		if (cacheEnabled && argdata.has("unique_id") && contentCache.containsKey(JsonHelper.getString(argdata, "unique_id"))) {
			cached = contentCache.get(JsonHelper.getString(argdata, "unique_id"));
			if (cached != null) {
				return cached;
			}
		}
		MediaContainer playlist = new MediaContainer();
		// The common fields come first, so the item already has its title, description, locked
		// flag and ids before the type-specific flags are set.
		applyCommonFields(argdata, playlist);
		playlist.enabled = false;
		playlist.setType(ContentType.PLAYLIST);
		playlist.browsable = true;
		playlist.setExpanded(true);
		// URI.create throws IllegalArgumentException for a malformed URL, so a bad "url" stops
		// parsing. Otherwise the string is kept in its URI form.
		playlist.url = URI.create(JsonHelper.getString(argdata, "url")).toString();
		// A playlist is a placeholder only when it has neither an "images" key nor a "title" key.
		// Having images alone, or a title alone, makes it a real entry.
		boolean placeholder = false;
		if (!argdata.has("images")) {
			placeholder = !argdata.has("title");
		}
		playlist.placeholder = placeholder;
		// addMetadata may set CONTENT_PROVIDER, and assignProvider reads it, so the provider has
		// to be assigned last.
		addImages(argdata, playlist);
		addMetadata(argdata, playlist);
		addRelatedContent(argdata, playlist);
		assignProvider(playlist);
		return playlist;
	}

	/**
	 * Every parser that builds a full item from top-level JSON calls this first. It takes a new
	 * position from nextId, so each call uses up one id even if the item is later thrown away.
	 */
	private static void applyCommonFields(JSONObject argdata, BaseMediaItem result) {
		int id = nextId();
		result.setPosition(id);
		result.putProperty(MetadataField.TITLE, JsonHelper.getString(argdata, "title"));
		JsonHelper.getString(argdata, "title");
		result.putProperty(MetadataField.DESCRIPTION, JsonHelper.getString(argdata, "description"));
		JsonHelper.getString(argdata, "description");
		// An item is locked when either a subscription or an authentication string is present and
		// non-empty. Only an empty or missing value leaves it unlocked.
		if (argdata.has("subscription") && !JsonHelper.getString(argdata, "subscription").isEmpty()) {
			result.locked = true;
		}
		if (argdata.has("authentication") && !JsonHelper.getString(argdata, "authentication").isEmpty()) {
			result.locked = true;
		}
		if (argdata.has("textual_id")) {
			result.putProperty(MetadataField.TEXTUAL_ID, JsonHelper.getString(argdata, "textual_id"));
		}
		if (argdata.has("unique_id")) {
			String uniqueId = JsonHelper.getString(argdata, "unique_id");
			result.putProperty(MetadataField.UNIQUE_ID, uniqueId);
			// Only the position-to-id pair is recorded here. The item itself is stored in
			// contentCache later, by the caller.
			if (cacheEnabled) {
				uniqueIds.put(id, uniqueId);
			}
		}
	}

	public static Content parseLivestream(JSONObject argdata) {
		Content cached;
		// The same cache check as parsePlaylist, but a livestream built here is also written to
		// the cache at the end.
		if (cacheEnabled && argdata.has("unique_id") && contentCache.containsKey(JsonHelper.getString(argdata, "unique_id"))) {
			cached = contentCache.get(JsonHelper.getString(argdata, "unique_id"));
			if (cached != null) {
				return cached;
			}
		}
		LiveContainer livestream = new LiveContainer();
		applyCommonFields(argdata, livestream);
		livestream.enabled = true;
		livestream.setType(ContentType.LIVESTREAM);
		livestream.browsable = true;
		// The EPG block sets hasEpg, the past, future and total day counts, and the EPG URL and
		// id. Without an "epg" key, none of these are set.
		if (argdata.has("epg")) {
			livestream.hasEpg = true;
			JSONObject epgTag = JsonHelper.getObject(argdata, "epg");
			String past = JsonHelper.getString(epgTag, "past");
			livestream.putProperty(MetadataField.EPG_PAST_DAYS, past);
			String future = JsonHelper.getString(epgTag, "future");
			livestream.putProperty(MetadataField.EPG_FUTURE_DAYS, future);
			// The day counts are read back as integers with a fallback of 0. For example, past "2"
			// and future "7" store EPG_DAYS as "5".
			int pastNum = livestream.getIntMetadata(MetadataField.EPG_PAST_DAYS, 0);
			int futureNum = livestream.getIntMetadata(MetadataField.EPG_FUTURE_DAYS, 0);
			String nrDays = "" + (futureNum - pastNum);
			livestream.putProperty(MetadataField.EPG_DAYS, nrDays);
			// For a livestream the url field comes from the epg object, not from the top-level
			// JSON.
			livestream.url = JsonHelper.getString(epgTag, "url");
			livestream.epgId = JsonHelper.getString(epgTag, "id");
		}
		addImages(argdata, livestream);
		addMetadata(argdata, livestream);
		addRelatedContent(argdata, livestream);
		assignProvider(livestream);
		// A LiveContainer matches LINEAR ratings in addParentalRating, so live channels use the
		// linear entries of a rating system.
		addParentalRating(argdata, livestream);
		if (cacheEnabled) {
			// Stored under the UNIQUE_ID that applyCommonFields wrote, so this put needs the JSON
			// to have carried a "unique_id".
			contentCache.put(livestream.getMetadata(MetadataField.UNIQUE_ID), livestream);
		}
		return livestream;
	}

	public static Content parseClip(JSONObject argdata) {
		Content cached;
		// Clips follow the livestream pattern of lookup, build and store, but without EPG data.
		// They are enabled and not browsable.
		if (cacheEnabled && argdata.has("unique_id") && contentCache.containsKey(JsonHelper.getString(argdata, "unique_id"))) {
			cached = contentCache.get(JsonHelper.getString(argdata, "unique_id"));
			if (cached != null) {
				return cached;
			}
		}
		BaseMediaItem clip = new BaseMediaItem();
		applyCommonFields(argdata, clip);
		clip.enabled = true;
		clip.setType(ContentType.CLIP);
		addImages(argdata, clip);
		addMetadata(argdata, clip);
		addRelatedContent(argdata, clip);
		assignProvider(clip);
		addParentalRating(argdata, clip);
		if (cacheEnabled) {
			contentCache.put(clip.getMetadata(MetadataField.UNIQUE_ID), clip);
		}
		return clip;
	}

	/**
	 * The "contentType" string sets the type the SearchEntry is created with, while setType marks
	 * the entry itself as SEARCH.
	 */
	public static Content parseSearch(JSONObject argdata) {
		ContentType type = ContentMapper.toContentType(JsonHelper.getString(argdata, "contentType"));
		SearchEntry search = new SearchEntry(type);
		applyCommonFields(argdata, search);
		search.enabled = false;
		search.setExpanded(true);
		search.browsable = false;
		search.setType(ContentType.SEARCH);
		search.url = URI.create(JsonHelper.getString(argdata, "url")).toString();
		addImages(argdata, search);
		addMetadata(argdata, search);
		assignProvider(search);
		return search;
	}

	/**
	 * Does the same as parseSearch except that browsable is left at whatever value the SearchEntry
	 * starts with.
	 */
	public static Content parseSearchResult(JSONObject argdata) {
		ContentType type = ContentMapper.toContentType(JsonHelper.getString(argdata, "contentType"));
		SearchEntry searchResult = new SearchEntry(type);
		applyCommonFields(argdata, searchResult);
		searchResult.enabled = false;
		searchResult.setExpanded(true);
		searchResult.setType(ContentType.SEARCH);
		searchResult.url = URI.create(JsonHelper.getString(argdata, "url")).toString();
		addImages(argdata, searchResult);
		addMetadata(argdata, searchResult);
		assignProvider(searchResult);
		return searchResult;
	}

	/**
	 * Shows are never looked up in or written to the cache. Each season goes through
	 * parsePlaylist, though, so seasons can come from the cache.
	 */
	public static Content parseShow(JSONObject argdata) {
		MediaContainer show = new MediaContainer();
		applyCommonFields(argdata, show);
		show.enabled = false;
		show.setType(ContentType.SHOW);
		show.browsable = true;
		show.setExpanded(true);
		addImages(argdata, show);
		addMetadata(argdata, show);
		assignProvider(show);
		JSONArray seasons2 = JsonHelper.getArray(argdata, "seasons");
		// Seasons are added in array order. Each one that is not a cache hit uses its own position
		// id.
		for (int i = 0; i < seasons2.length(); i++) {
			Content entry = parsePlaylist(JsonHelper.getObjectAt(seasons2, i));
			show.add(entry);
		}
		return show;
	}

	/**
	 * Used by addRelatedContent to build a child entry pointing to a companion service. It gets no
	 * images, metadata, player type or rating, only the common fields, a type and a LINK.
	 */
	public static Content parseLinkedService(JSONObject argdata) {
		BaseMediaItem linked = new BaseMediaItem();
		applyCommonFields(argdata, linked);
		linked.enabled = false;
		// The type comes from "relatedType", so a linked entry can be any content type that
		// ContentMapper recognises.
		ContentType type = ContentMapper.toContentType(JsonHelper.getString(argdata, "relatedType"));
		linked.setType(type);
		JSONObject service = JsonHelper.getObject(argdata, "service");
		String link = JsonHelper.getString(service, "url");
		linked.putProperty(MetadataField.LINK, link);
		return linked;
	}

	public static Content parseProgram(JSONObject argdata) {
		ProgramEntry progEntry = new ProgramEntry();
		applyCommonFields(argdata, progEntry);
		progEntry.enabled = false;
		progEntry.setType(ContentType.PROGRAM);
		// A programme becomes playable only when it has a "clip" object. Metadata, images and the
		// player type then all come from that nested clip, not from the programme.
		if (argdata.has("clip")) {
			try {
				// getJSONObject throws JSONException when "clip" is not an object. Since enabled
				// is set to true only after this call, such a programme stays disabled.
				JSONObject clip2 = argdata.getJSONObject("clip");
				progEntry.enabled = true;
				addMetadata(clip2, progEntry);
				// SUBSCRIPTION_ID_TABLE is written by addMetadata from the clip's "subscription"
				// value, so a non-empty clip subscription locks the programme.
				String psid = progEntry.getMetadata(MetadataField.SUBSCRIPTION_ID_TABLE);
				if (!psid.isEmpty()) {
					progEntry.locked = true;
				}
				addImages(clip2, progEntry);
				assignProvider(progEntry);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		String startStr = JsonHelper.getString(argdata, "start");
		// DateUtils.parseDate may return null. The duration is then left unset, as the checks
		// below show.
		Date start = DateUtils.parseDate(startStr);
		progEntry.startTime = start;
		String endStr = JsonHelper.getString(argdata, "end");
		Date end = DateUtils.parseDate(endStr);
		progEntry.endTime = end;
		if (start != null && end != null) {
			String time = DateUtils.formatShortTime(start) + "-";
			time += DateUtils.formatShortTime(end);
		}
		// Duration is set only when start and end both parse. Duration is in
		// milliseconds, cast to int, so it overflows past about 24.8 days.
		if (start != null && end != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			// Going through Calendar gives the same epoch milliseconds as the Date values. For
			// example, a start at 20:00 and an end at 21:30 on the same day give 5,400,000.
			long beginMillis = calendar.getTimeInMillis();
			calendar.setTime(end);
			long endMillis = calendar.getTimeInMillis();
			progEntry.duration = (int) (endMillis - beginMillis);
		}
		// ProgramEntry is one of the two classes that use LINEAR ratings, the same as live
		// channels.
		addParentalRating(argdata, progEntry);
		return progEntry;
	}

	public static Content parseNonBrowsablePlaylist(JSONObject argdata) {
		// The cast holds because parsePlaylist always returns a MediaContainer, either a new one
		// or a cached one. If it is a cached instance, clearing browsable also changes that shared
		// object.
		MediaContainer playlist = (MediaContainer) parsePlaylist(argdata);
		playlist.browsable = false;
		return playlist;
	}

	public static Content parseMovie(JSONObject argdata) {
		// Built like a clip but without any cache lookup or store.
		BaseMediaItem movie = new BaseMediaItem();
		applyCommonFields(argdata, movie);
		movie.enabled = true;
		movie.setType(ContentType.MOVIE);
		addImages(argdata, movie);
		addMetadata(argdata, movie);
		addRelatedContent(argdata, movie);
		assignProvider(movie);
		addParentalRating(argdata, movie);
		return movie;
	}

	public static Content parseApplication(JSONObject argdata) {
		// Applications and advertisements get the common fields, images, metadata and a LINK from
		// the "link" key. No related entries, player type or rating are added.
		BaseMediaItem app = new BaseMediaItem();
		applyCommonFields(argdata, app);
		app.enabled = false;
		app.setType(ContentType.APPLICATION);
		addImages(argdata, app);
		addMetadata(argdata, app);
		String link = JsonHelper.getString(argdata, "link");
		app.putProperty(MetadataField.LINK, link);
		return app;
	}

	public static Content parseAdvertisement(JSONObject argdata) {
		// Has the same structure as parseApplication; only the type differs.
		BaseMediaItem advertisement = new BaseMediaItem();
		applyCommonFields(argdata, advertisement);
		advertisement.enabled = false;
		advertisement.setType(ContentType.ADVERTISEMENT);
		addImages(argdata, advertisement);
		addMetadata(argdata, advertisement);
		String link = JsonHelper.getString(argdata, "link");
		advertisement.putProperty(MetadataField.LINK, link);
		return advertisement;
	}

	public static Content parseProduct(JSONObject argdata) {
		// A product is a disabled entry with up to four date windows. Each window is set only when
		// its key is present. Dates that fail to parse are passed on as null.
		ProductEntry product = new ProductEntry();
		applyCommonFields(argdata, product);
		product.enabled = false;
		product.setType(ContentType.PRODUCT);
		int i;
		// "onair" sets the purchase window, "access" sets the availability window, "purchase" sets
		// the recording window, and the visibility under "recording" sets the live window.
		if (argdata.has("onair")) {
			JSONObject onAir = JsonHelper.getObject(argdata, "onair");
			String start = JsonHelper.getString(onAir, "start");
			Date startDate = DateUtils.parseDate(start);
			String end = JsonHelper.getString(onAir, "end");
			Date endDate = DateUtils.parseDate(end);
			product.setPurchaseWindow(startDate, endDate);
		}
		if (argdata.has("access")) {
			JSONObject onDemand = JsonHelper.getObject(argdata, "access");
			String start = JsonHelper.getString(onDemand, "start");
			Date startDate = DateUtils.parseDate(start);
			String end = JsonHelper.getString(onDemand, "end");
			Date endDate = DateUtils.parseDate(end);
			product.setAvailabilityWindow(startDate, endDate);
		}
		if (argdata.has("purchase")) {
			JSONObject purchase = JsonHelper.getObject(argdata, "purchase");
			String start = JsonHelper.getString(purchase, "start");
			Date startDate = DateUtils.parseDate(start);
			String end = JsonHelper.getString(purchase, "end");
			Date endDate = DateUtils.parseDate(end);
			product.setRecordingWindow(startDate, endDate);
		}
		if (argdata.has("recording")) {
			JSONObject recording = JsonHelper.getObject(argdata, "recording");
			JSONObject visibility = JsonHelper.getObject(recording, "visibility");
			String start = JsonHelper.getString(visibility, "start");
			Date startDate = DateUtils.parseDate(start);
			String end = JsonHelper.getString(visibility, "end");
			Date endDate = DateUtils.parseDate(end);
			product.setLiveWindow(startDate, endDate);
			if (recording.has("contents")) {
				JSONArray contents = JsonHelper.getArray(recording, "contents");
				// Recording URLs are sorted by type string into the same five fields used for item
				// streams. Entries of any other type are skipped without being stored.
				for (i = 0; i < contents.length(); i++) {
					JSONObject content = JsonHelper.getObjectAt(contents, i);
					String type = JsonHelper.getString(content, "type");
					String url = JsonHelper.getString(content, "url");
					if (type.equals("phls/prirono")) {
						product.putRecordingUrl(MetadataField.URL_PHLS_PRIRONO, url);
					} else if (type.equals("hls/prirono")) {
						product.putRecordingUrl(MetadataField.URL_HLS_PRIRONO, url);
					} else if (type.equals("hls")) {
						product.putRecordingUrl(MetadataField.URL_HLS, url);
					} else if (type.equals("hls/akamai")) {
						product.putRecordingUrl(MetadataField.URL_HLS_AKAMAI, url);
					} else if (type.equals("hls/playready")) {
						product.putRecordingUrl(MetadataField.URL_PLAY_READY, url);
					}
				}
			}
		}
		addImages(argdata, product);
		addMetadata(argdata, product);
		assignProvider(product);
		addParentalRating(argdata, product);
		return product;
	}

	/**
	 * Reads mode.tag and keeps the part before the first colon. For example, "18:30" gives
	 * parseInt("18"), and a value with no colon is parsed whole. An empty string gives 0.
	 */
	private static int readRatingLevel(JSONObject argdata, String mode, String tag) {
		JSONObject data = JsonHelper.getObject(argdata, mode);
		String level = JsonHelper.getString(data, tag);
		if (!level.isEmpty()) {
			String tokens[] = level.split(":");
			return ContentMapper.parseInt(tokens[0]);
		}
		return 0;
	}

	private static void addImages(JSONObject argdata, BaseMediaItem baseMediaItem) {
		// Each image entry goes through addImage, which drops unknown image types.
		JSONArray images = JsonHelper.getArray(argdata, "images");
		for (int i = 0; i < images.length(); i++) {
			JSONObject item = JsonHelper.getObjectAt(images, i);
			addImage(baseMediaItem, item);
		}
	}

	private static void addMetadata(JSONObject argdata, BaseMediaItem baseMediaItem) {
		// KEYWORDS is always written, even when the key is absent, because addProviderInfo reads
		// it afterwards. Every later field is written only when its key exists.
		String keywords = JsonHelper.getString(argdata, "keywords");
		baseMediaItem.putProperty(MetadataField.KEYWORDS, keywords);
		if (argdata.has("description")) {
			// This overwrites the description that applyCommonFields already stored, using the
			// same source key.
			String description = JsonHelper.getString(argdata, "description");
			baseMediaItem.putProperty(MetadataField.DESCRIPTION, description);
		}
		if (argdata.has("year")) {
			String firstReleased = JsonHelper.getString(argdata, "year");
			baseMediaItem.putProperty(MetadataField.FIRST_RELEASED, firstReleased);
		}
		if (argdata.has("duration")) {
			String duration = JsonHelper.getString(argdata, "duration");
			baseMediaItem.putProperty(MetadataField.DURATION, duration);
		}
		if (argdata.has("season")) {
			String seasonNo = JsonHelper.getString(argdata, "season");
			baseMediaItem.putProperty(MetadataField.SEASON_NUMBER, seasonNo);
		}
		if (argdata.has("episode")) {
			String episodeNo = JsonHelper.getString(argdata, "episode");
			baseMediaItem.putProperty(MetadataField.EPISODE_NUMBER, episodeNo);
		}
		if (argdata.has("channel_number")) {
			String logicalNumber = JsonHelper.getString(argdata, "channel_number");
			baseMediaItem.putProperty(MetadataField.LOGICAL_NUMBER, logicalNumber);
		}
		if (argdata.has("firstPrice")) {
			// The first character of the currency is appended to the price. For example,
			// firstPrice "9.99" with currency "EUR" gives "9.99 E". An empty currency leaves the
			// price as it is.
			String argument = JsonHelper.getString(argdata, "firstPrice");
			if (argdata.has("currency")) {
				String element = JsonHelper.getString(argdata, "currency");
				if (element.length() > 0) {
					argument = argument + " " + element.substring(0, 1);
				}
			}
			baseMediaItem.putProperty(MetadataField.PRICE, argument);
		}
		if (argdata.has("location")) {
			String location = JsonHelper.getString(argdata, "location");
			baseMediaItem.putProperty(MetadataField.LOCATION, location);
		}
		// If several registered authentications share the same key, the last match wins, since
		// each overwrites PRIRONO_PAYWALL_URL.
		if (authentications != null && argdata.has("authentication")) {
			JSONObject authen = JsonHelper.getObject(argdata, "authentication");
			String use = JsonHelper.getString(authen, "use");
			for (Pair<String, String> a : authentications) {
				if (a.first.equals(use)) {
					baseMediaItem.putProperty(MetadataField.PRIRONO_PAYWALL_URL, a.second);
				}
			}
		}
		if (argdata.has("subscription")) {
			// The subscription value is a comma-separated list. The whole list is kept, and
			// ADOBE_PASS_RESOURCE_ID is set only when splitting gives exactly one part: "a" sets
			// it, "a,b" does not.
			String subsids = JsonHelper.getString(argdata, "subscription");
			baseMediaItem.putProperty(MetadataField.SUBSCRIPTION_ID_TABLE, subsids);
			String[] subsIdentifiers = subsids.split(",");
			if (subsIdentifiers.length == 1) {
				baseMediaItem.putProperty(MetadataField.ADOBE_PASS_RESOURCE_ID, subsIdentifiers[0]);
			}
		}
		addStreamUrls(argdata, baseMediaItem);
		addProviderInfo(baseMediaItem);
		if (argdata.has("ndvr_buffer_size")) {
			// The text "000" is appended, not multiplied in. For example, "30" becomes "30000".
			String bufferSize = JsonHelper.getString(argdata, "ndvr_buffer_size") + "000";
			baseMediaItem.putProperty(MetadataField.NDVR_BUFFER_SIZE, bufferSize);
		}
		if (argdata.has("videoad_id")) {
			String adId = JsonHelper.getString(argdata, "videoad_id");
			baseMediaItem.putProperty(MetadataField.VIDEO_AD_ID, adId);
		}
	}

	/**
	 * Only a "contents" array is read. A later entry of the same type overwrites an earlier one,
	 * and unknown types store nothing but can still set the prirono flag.
	 */
	private static void addStreamUrls(JSONObject argdata, BaseMediaItem baseMediaItem) {
		if (argdata.has("contents")) {
			JSONArray array = JsonHelper.getArray(argdata, "contents");
			boolean prirono = false;
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = JsonHelper.getObjectAt(array, i);
				String type = JsonHelper.getString(item, "type");
				String url = JsonHelper.getString(item, "url");
				if (type.equals("phls/prirono")) {
					baseMediaItem.putProperty(MetadataField.URL_PHLS_PRIRONO, url);
				} else if (type.equals("hls/prirono")) {
					baseMediaItem.putProperty(MetadataField.URL_HLS_PRIRONO, url);
				} else if (type.equals("hls")) {
					baseMediaItem.putProperty(MetadataField.URL_HLS, url);
				} else if (type.equals("hls/akamai")) {
					baseMediaItem.putProperty(MetadataField.URL_HLS_AKAMAI, url);
				} else if (type.equals("hls/playready")) {
					baseMediaItem.putProperty(MetadataField.URL_PLAY_READY, url);
				}
				// Any URL with the prirono scheme, of whatever type, marks the whole item as
				// prirono; URL then takes the HLS entry, which may be unset.
				if (url.startsWith("prirono://")) {
					prirono = true;
				}
			}
			if (prirono) {
				baseMediaItem.putProperty(MetadataField.CONTENT_PROVIDER, "provider:prirono");
				String url2 = baseMediaItem.getMetadata(MetadataField.URL_HLS);
				baseMediaItem.putProperty(MetadataField.URL, url2);
			}
		}
	}

	/**
	 * Chooses a provider from the keywords; prirono is checked first, so keywords naming both
	 * providers give prirono.
	 */
	private static void addProviderInfo(BaseMediaItem baseMediaItem) {
		// Reads the KEYWORDS value that addMetadata or updatePlaylist has just written. Keywords
		// with neither marker leave the provider and URL untouched.
		String keywords = baseMediaItem.getMetadata(MetadataField.KEYWORDS);
		if (keywords.contains("provider:prirono")) {
			baseMediaItem.putProperty(MetadataField.CONTENT_PROVIDER, "provider:prirono");
			// Both providers copy URL_HLS into URL, so a provider item without an "hls" stream
			// gets URL from an unset field.
			String url = baseMediaItem.getMetadata(MetadataField.URL_HLS);
			baseMediaItem.putProperty(MetadataField.URL, url);
		} else if (keywords.contains("provider:youtube")) {
			baseMediaItem.putProperty(MetadataField.CONTENT_PROVIDER, "provider:youtube");
			String url = baseMediaItem.getMetadata(MetadataField.URL_HLS);
			baseMediaItem.putProperty(MetadataField.URL, url);
			String id = "";
			// The YouTube id is everything after "v=" or, failing that, after "be/". For example,
			// "x/watch?v=abc" and "x.be/abc" both give "abc". Because the check is pos > 0, a
			// marker at index 0 is not matched, and any later query text stays in the id.
			int pos = url.indexOf("v=");
			if (pos > 0 && url.length() > pos + 2) {
				id = url.substring(pos + 2);
			} else {
				pos = url.indexOf("be/");
				if (pos > 0 && url.length() > pos + 3) {
					id = url.substring(pos + 3);
				}
			}
			id.isEmpty();
			baseMediaItem.putProperty(MetadataField.YOUTUBE_ID, id);
		}
	}

	private static void addRelatedContent(JSONObject argdata, BaseMediaItem baseMediaItem) {
		// Only entries whose service platform is "android" become children, each through
		// parseLinkedService. Other platforms are skipped.
		JSONArray related = JsonHelper.getArray(argdata, "related");
		for (int i = 0; i < related.length(); i++) {
			Content entry;
			JSONObject item = JsonHelper.getObjectAt(related, i);
			JSONObject service = JsonHelper.getObject(item, "service");
			String platform = JsonHelper.getString(service, "platform");
			if (platform.equals("android")) {
				entry = parseLinkedService(item);
				// The children list is created only when the first matching entry is found, so an
				// item without Android services keeps whatever children it started with.
				if (baseMediaItem.children == null) {
					baseMediaItem.children = new Vector();
				}
				baseMediaItem.children.add(entry);
			}
		}
	}

	private static void assignProvider(BaseMediaItem baseMediaItem) {
		// getProvider reads CONTENT_PROVIDER, so this must run after addMetadata or addContentUrls
		// has had a chance to set it.
		baseMediaItem.playState = getProvider(baseMediaItem);
	}

	private static void addParentalRating(JSONObject argdata, BaseMediaItem baseMediaItem) {
		// A rating is applied only when systems have been registered and the item names one of
		// them. An unknown system leaves both rating fields untouched.
		if (argdata.has("parental_rating") && parentalRatingSystems != null) {
			JSONObject parental = JsonHelper.getObject(argdata, "parental_rating");
			String system = JsonHelper.getString(parental, "system");
			ParentalRatingSystem ratingSystem = findParentalSystem(system);
			if (ratingSystem != null) {
				baseMediaItem.parentalInfo = ratingSystem;
				String value = JsonHelper.getString(parental, "value");
				// Live containers and programmes look up LINEAR ratings, and every other item
				// looks up VOD ratings. If no rating has that type and value, parentalRating
				// becomes null while parentalInfo is still set.
				String type = baseMediaItem instanceof LiveContainer || baseMediaItem instanceof ProgramEntry ? "LINEAR" : "VOD";
				ParentalRating rating = findRating(ratingSystem, type, value);
				baseMediaItem.parentalRating = rating;
			}
		}
	}

	private static ParentalRatingSystem findParentalSystem(String id) {
		if (parentalRatingSystems != null) {
			// Returns the first system whose name equals id, or null. A duplicate name registered
			// later is never reached.
			for (ParentalRatingSystem system : parentalRatingSystems) {
				if (system.name.equals(id)) {
					return system;
				}
			}
		}
		return null;
	}

	private static ParentalRating findRating(ParentalRatingSystem ratingSystem, String type, String ratingValue) {
		// Returns the first rating in list order that matches both type and value exactly, or
		// null.
		for (ParentalRating rating : ratingSystem.ratings) {
			if (rating.type.equals(type) && rating.value.equals(ratingValue)) {
				return rating;
			}
		}
		return null;
	}

	public static void updatePlaylist(Content are, Content two) {
		// Anything that is not a PLAYLIST is ignored. For a playlist, images and keywords from two
		// are merged in, and then its provider and placeholder flag are recomputed.
		if (are.getType() == ContentType.PLAYLIST) {
			MediaContainer playlist = (MediaContainer) are;
			String title = two.getMetadata(MetadataField.TITLE);
			boolean existingPlayable = false;
			Vector order = new Vector();
			// These are the nine image types copied from two, in this order. PANORAMA, which
			// addImage accepts, is not copied.
			order.add(ImageType.THUMBNAIL);
			order.add(ImageType.PREVIEW);
			order.add(ImageType.PREVIEW_WIDE);
			order.add(ImageType.PREVIEW_LARGE);
			order.add(ImageType.POSTER);
			order.add(ImageType.POSTER_LARGE);
			order.add(ImageType.ICON);
			order.add(ImageType.CATEGORY);
			order.add(ImageType.BACKGROUND);
			for (ImageType type : (Vector<ImageType>) order) {
				if (two.hasImage(type)) {
					String url = two.imageUrlOf(type);
					playlist.putImageUrl(type, url);
					// Set once any single image is copied. It then keeps the playlist from being a
					// placeholder even if two has no title.
					existingPlayable = true;
				}
			}
			String kewords = two.getMetadata(MetadataField.KEYWORDS);
			// The keywords are replaced with two's keywords even when two has none, before the
			// provider is derived from them.
			playlist.putProperty(MetadataField.KEYWORDS, kewords);
			addProviderInfo(playlist);
			playlist.playState = getProvider(playlist);
			// The playlist is a placeholder only when two supplied no image and has an empty
			// title.
			playlist.placeholder = !existingPlayable && two.getMetadata(MetadataField.TITLE).isEmpty();
			if (cacheEnabled) {
				// This is where playlists enter the cache. parsePlaylist only reads from it.
				contentCache.put(playlist.getMetadata(MetadataField.UNIQUE_ID), playlist);
			}
		}
	}

	public static void setProgress(Content result, int progress, int duration) {
		// The cast throws ClassCastException for a Content that is not a BaseMediaItem. Both
		// numbers are stored as decimal strings.
		BaseMediaItem ml = (BaseMediaItem) result;
		ml.putProperty(MetadataField.PROGRESS, Integer.toString(progress));
		ml.putProperty(MetadataField.DURATION, Integer.toString(duration));
	}

	public static void setPlaylistId(Content are, String remainder) {
		// Uses the same cast as setProgress. The id is stored as given.
		BaseMediaItem result = (BaseMediaItem) are;
		result.putProperty(MetadataField.PLAYLIST_ID, remainder);
	}

	public static PlayerType getProvider(Content result) {
		// Exact string match on CONTENT_PROVIDER, with youtube checked before prirono. Any other
		// value gives defaultPlayer.
		if (hasValue(result, MetadataField.CONTENT_PROVIDER, "provider:youtube")) {
			return PlayerType.YOUTUBE;
		}
		if (hasValue(result, MetadataField.CONTENT_PROVIDER, "provider:prirono")) {
			return PlayerType.PRIRONO_MEDIA_PLAYER;
		}
		return defaultPlayer;
	}

	private static boolean hasValue(Content result, MetadataField argdata, String s) {
		// The comparison is exact and case-sensitive, and getMetadata must return a non-null
		// string for this call to succeed.
		String value = result.getMetadata(argdata);
		return value.equals(s);
	}

	public static Labelled findAdSlot(Content result) {
		if (adSlots == null) {
			return null;
		}
		// An item without VIDEO_AD_ID is read as -1. The first slot whose rank equals the id is
		// returned, or null when there are no slots or none match.
		int slotRank = result.getIntMetadata(MetadataField.VIDEO_AD_ID, -1);
		for (Labelled ad : adSlots) {
			if (ad.getRank() == slotRank) {
				return ad;
			}
		}
		return null;
	}

	public static Content createInvalid(String argdata) {
		// Builds a disabled INVALID entry whose only image is the given thumbnail URL. It still
		// uses up a position id.
		BaseMediaItem item = new BaseMediaItem();
		item.setPosition(nextId());
		item.putProperty(MetadataField.TITLE, "");
		item.putProperty(MetadataField.DESCRIPTION, "");
		item.enabled = false;
		item.setType(ContentType.INVALID);
		item.putImageUrl(ImageType.THUMBNAIL, argdata);
		return item;
	}



    public static PagedItems parseCatalog(String argdata) {
        int rowCount = 0;
        int maxRows = 0;
        Vector<Content> c = new Vector<Content>();

        boolean assetEvent = false;
        // Any JSONException ends the loop. The items already parsed, and the counts read so far,
        // are still returned.
        try {
            JSONObject string = new JSONObject(argdata);
            JSONObject meta = JsonHelper.getObject(string, "info");
            // "found" and "max_size" are passed to PagedItems as given. They do not reflect how
            // many items the filters below keep.
            rowCount = JsonHelper.getInt(meta, "found");
            maxRows = JsonHelper.getInt(meta, "max_size");
            JSONArray array = JsonHelper.getArray(string, "data");
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, which stops the whole
                // page at that point.
                JSONObject itemdata = array.getJSONObject(i);

                // do filtering by geo ids and sub-ids here
                if (GeoFilter.isAllowed2(itemdata) == false) {
                    continue;
                }
                if (SubscriptionFilter.isSubscribed(itemdata) == false) {
                    continue;
                }
                // assetEvent is declared outside the loop, so an item without "@attributes" keeps
                // the previous item's value. After an event item, such an item is added neither as
                // a product nor as a clip.
                if (itemdata.has("@attributes")) {
                    JSONObject attributes = JsonHelper.getObject(itemdata, "@attributes");
                    if (attributes.has("event")) {
                        assetEvent = true;
                        // Items whose attributes contain "event" become products. All others
                        // become clip entries.
                        Content event = parseProductEntry(itemdata);
                        c.add(event);
                    } else {
                        assetEvent = false;
                    }
                }
                if (!assetEvent) {

                    Content item = parseClipEntry(itemdata);
                    c.add(item);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();

        }

        return new PagedItems(c, rowCount, maxRows);
    }


	public static Content parseClipEntry(JSONObject argdata) {
        boolean titleAdded = false;
        // The MediaContainer is filled only for "playlist" entries. Later, its UNIQUE_ID decides
        // whether the playlist wrapper or the bare clip is returned.
        MediaContainer c = new MediaContainer();
        JSONObject itemdata = argdata;
        if (argdata.has("@attributes")) {
            JSONObject attributes = JsonHelper.getObject(argdata, "@attributes");
            String type = JsonHelper.getString(argdata, "contentType");
            if (type.equals("playlist")) {
                // The playlist wrapper takes its ids, keywords and url from the top-level
                // attributes but its title from the entry.
                int namePos = nextId();
                c.setPosition(namePos);
                String name = JsonHelper.getString(attributes, "unique_id");
                c.putProperty(MetadataField.UNIQUE_ID, name);
                if (cacheEnabled) {
                    uniqueIds.put(namePos, name);
                }
                String textualId = JsonHelper.getString(attributes, "textual_id");
                c.putProperty(MetadataField.TEXTUAL_ID, textualId);
                String keywords = JsonHelper.getString(attributes, "keywords");
                c.putProperty(MetadataField.KEYWORDS, keywords);
                c.setType(ContentType.PLAYLIST);
                c.setExpanded(true);
                c.enabled = false;
                c.url = JsonHelper.getString(attributes, "url");
                String title = JsonHelper.getString(argdata, "title");
                c.putProperty(MetadataField.TITLE, title);

                if (argdata.has("image")) {
                    JSONObject imagedata = JsonHelper.getObject(argdata, "image");
                    // An image value that JsonHelper.getObject renders as an empty object is read
                    // again as an array. Otherwise it is taken as a single object.
                    if (imagedata.toString().equals("{}")) {
                        JSONArray images = JsonHelper.getArray(argdata, "image");
                        for (int i = 0; i < images.length(); i++) {
                            JSONObject itemdata2 = JsonHelper.getObjectAt(images, i);
                            if (itemdata2.has("@attributes")) {
                                // Records that the wrapper has its own image, so addThumbnails
                                // will not copy the clip's images onto it.
                                titleAdded = true;
                                addImage(c, JsonHelper.getObject(itemdata2, "@attributes"));
                            }
                        }
                    } else {
                        if (imagedata instanceof JSONObject) {
                            JSONObject itemdata2 = JsonHelper.getObject(argdata, "image");
                            if (itemdata2.has("@attributes")) {
                                titleAdded = true;
                                addImage(c, JsonHelper.getObject(itemdata2, "@attributes"));
                            }
                        }
                    }
                }

                JSONArray array2 = JsonHelper.getArray(argdata, "clips");
                try {
                    // From here on the first clip in "clips" is parsed as the item. If that read
                    // fails, itemdata stays the playlist object and the clip is built from the
                    // playlist's own fields.
                    itemdata = array2.getJSONObject(0);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        if (cacheEnabled && itemdata.has("@attributes")) {
            JSONObject attributes = JsonHelper.getObject(itemdata, "@attributes");
            // On a cache hit, only duration and progress are refreshed on the cached object, and
            // that clip is returned alone, without the wrapper built above.
            if (contentCache.containsKey(JsonHelper.getString(attributes, "unique_id"))) {
                Content cached = contentCache.get(JsonHelper.getString(attributes, "unique_id"));
                if (cached != null) {
                    BaseMediaItem i = (BaseMediaItem) cached;
                    String duration = JsonHelper.getString(itemdata, "durationms");
                    i.putProperty(MetadataField.DURATION, duration);
                    String progress = JsonHelper.getString(itemdata, "timems");
                    i.putProperty(MetadataField.PROGRESS, progress);
                    return cached;
                }
            }
        }
        BaseMediaItem item = new BaseMediaItem();
        // This takes a second position id when a wrapper was built, so the wrapper and its clip
        // have different positions.
        int namePos = nextId();
        item.setPosition(namePos);
        if (itemdata.has("@attributes")) {
            JSONObject attributes = JsonHelper.getObject(itemdata, "@attributes");

            String textualId = JsonHelper.getString(attributes, "textual_id");
            item.putProperty(MetadataField.TEXTUAL_ID, textualId);
            String name = JsonHelper.getString(attributes, "unique_id");
            item.putProperty(MetadataField.UNIQUE_ID, name);
            if (cacheEnabled) {
                uniqueIds.put(namePos, name);
            }
            String playlistId = JsonHelper.getString(attributes, "playlist_id");
            item.putProperty(MetadataField.PLAYLIST_ID, playlistId);
            String episodeNo = JsonHelper.getString(attributes, "episode");
            item.putProperty(MetadataField.EPISODE_NUMBER, episodeNo);
            String keywords = JsonHelper.getString(attributes, "keywords");
            item.putProperty(MetadataField.KEYWORDS, keywords);
            String subsids = JsonHelper.getString(attributes, "subscription");
            item.putProperty(MetadataField.SUBSCRIPTION_ID_TABLE, subsids);
            // A non-empty subscription list locks the clip, the same as in applyCommonFields.
            if (!subsids.isEmpty()) {
                item.locked = true;
            }
        }

        String title = JsonHelper.getString(itemdata, "title");
        item.putProperty(MetadataField.TITLE, title);
        String description = JsonHelper.getString(itemdata, "description");
        item.putProperty(MetadataField.DESCRIPTION, description);
        String duration = JsonHelper.getString(itemdata, "durationms");
        item.putProperty(MetadataField.DURATION, duration);
        String progress = JsonHelper.getString(itemdata, "timems");
        item.putProperty(MetadataField.PROGRESS, progress);
        if (itemdata.has("content")) {
            addContentUrls(item, itemdata);
        }
        if (itemdata.has("image")) {
            // The wrapper is passed in so it can take the clip's images when it had none of its
            // own.
            addThumbnails(item, itemdata, c, titleAdded);
        }
        if (itemdata.has("parental_rating")) {
            addRating(item, itemdata);
        }
        String contentTypeStr = JsonHelper.getString(itemdata, "contentType");
        ContentType contentType = ContentMapper.toContentType(contentTypeStr);
        // An unrecognised contentType falls back to CLIP. For example, a missing or unknown string
        // that maps to INVALID still gives a playable clip.
        if (contentType == ContentType.INVALID) {
            contentType = ContentType.CLIP;
        }
        item.setType(contentType);
        item.enabled = true;
        assignProvider(item);

        if (cacheEnabled) {
            contentCache.put(item.getMetadata(MetadataField.UNIQUE_ID), item);
        }
        // Only the playlist branch gives the wrapper a UNIQUE_ID, so every other entry is returned
        // as the bare item.
        if (!c.hasMetadata(MetadataField.UNIQUE_ID)) {
            return item;
        }
        Vector<Content> children = new Vector<Content>();
        children.add(item);
        // The wrapper's children are exactly the one clip parsed from its first "clips" element.
        c.addAll(children);
        return c;
    }

    private static void addContentUrls(BaseMediaItem item, JSONObject argdata) {

        // "content" may be one object or an array. The same empty-object test as for images picks
        // the array path, and entries without "@attributes" are skipped.
        JSONObject contentdata = JsonHelper.getObject(argdata, "content");

        if (contentdata.toString().equals("{}")) {
            // an array
            JSONArray contents = JsonHelper.getArray(argdata, "content");
            for (int j= 0; j < contents.length(); j++) {
                JSONObject itemdata = JsonHelper.getObjectAt(contents, j);
                if (itemdata.has("@attributes")) {
                    JSONObject videodata = JsonHelper.getObject(itemdata, "@attributes");
                    String url = JsonHelper.getString(videodata, "url");
                    String type = JsonHelper.getString(videodata, "type");
                    addStreamUrl(item, type, url);
                }
            }
        } else {
            if (contentdata instanceof JSONObject) {
                JSONObject itemdata = JsonHelper.getObject(argdata, "content");
                if (itemdata.has("@attributes")) {
                    JSONObject videodata = JsonHelper.getObject(itemdata, "@attributes");
                    String url = JsonHelper.getString(videodata, "url");
                    String type = JsonHelper.getString(videodata, "type");
                    addStreamUrl(item, type, url);
                }
            }
        }
    }

    private static void addStreamUrl(BaseMediaItem item, String type, String url) {
        if (type.equals("phls/prirono")) {
            item.putProperty(MetadataField.URL_PHLS_PRIRONO, url);
        } else if (type.equals("hls/prirono")) {
            item.putProperty(MetadataField.URL_HLS_PRIRONO, url);
        } else if (type.equals("hls")) {
            item.putProperty(MetadataField.URL_HLS, url);
        } else if (type.equals("hls/akamai")) {
            item.putProperty(MetadataField.URL_HLS_AKAMAI, url);
        } else if (type.equals("hls/playready")) {
            item.putProperty(MetadataField.URL_PLAY_READY, url);
        } else {
            if (!url.isEmpty()) {
                new StringBuilder("addVideoUrl() - WARNING - unknown stream type: ").append(type).append(", url=").append(url)
                        .append(", title=").append(item.getMetadata(MetadataField.TITLE));
            }
        }
        if (url.startsWith("prirono://")) {
            item.putProperty(MetadataField.CONTENT_PROVIDER, "provider:prirono");
        }
    }

    /**
     * menu is null when called for products. hasImage true means the container already has its own
     * image, and it is then left alone.
     */
    private static void addThumbnails(BaseMediaItem item, JSONObject argdata, MediaContainer menu, boolean hasImage) {

        JSONObject imagedata = JsonHelper.getObject(argdata, "image");
        if (imagedata.toString().equals("{}")) {
            JSONArray imagedata2 = JsonHelper.getArray(argdata, "image");
            for (int j = 0; j < imagedata2.length(); j++) {
                JSONObject data = JsonHelper.getObjectAt(imagedata2, j);
                if (data.has("@attributes")) {
                    JSONObject attributes = JsonHelper.getObject(data, "@attributes");
                    addImage(item, attributes);
                    if (!hasImage && menu != null) {
                        addImage(menu, attributes);
                    }
                }
            }
        } else {
            if (imagedata instanceof JSONObject) {
                JSONObject data = JsonHelper.getObject(argdata, "image");
                if (data.has("@attributes")) {
                    JSONObject attributes = JsonHelper.getObject(data, "@attributes");
                    addImage(item, attributes);
                    if (!hasImage && menu != null) {
                        addImage(menu, attributes);
                    }
                }
            }
        }

    }

	/**
	 * Adds an image entry to the item.
	 */
	private static void addImage(BaseMediaItem c, JSONObject itemdata) {

		// The url is read before the type is known. An unrecognised type string maps to INVALID
		// and nothing is stored.
		String url = JsonHelper.getString(itemdata, "url");
		ImageType imageType = ImageType.INVALID;
		String typeStr = JsonHelper.getString(itemdata, "type");
		if (typeStr.equals("thumbnail")) {
			imageType = ImageType.THUMBNAIL;
		} else if (typeStr.equals("preview")) {
			imageType = ImageType.PREVIEW;
		} else if (typeStr.equals("preview:wide")) {
			imageType = ImageType.PREVIEW_WIDE;
		} else if (typeStr.equals("preview:large")) {
			imageType = ImageType.PREVIEW_LARGE;
		} else if (typeStr.equals("poster")) {
			imageType = ImageType.POSTER;
		} else if (typeStr.equals("poster:large")) {
			imageType = ImageType.POSTER_LARGE;
		} else if (typeStr.equals("icon")) {
			imageType = ImageType.ICON;
		} else if (typeStr.equals("category")) {
			imageType = ImageType.CATEGORY;
		} else if (typeStr.equals("background")) {
			imageType = ImageType.BACKGROUND;
		} else if (typeStr.equals("panorama")) {
			imageType = ImageType.PANORAMA;
		}
		if (imageType != ImageType.INVALID) {
			c.putImageUrl(imageType, url);
		}
	}

    /**
     * Add parental rating information to the content.
     */
    private static void addRating(BaseMediaItem item, JSONObject itemdata) {
        // Works like addParentalRating, but reads system and value from the "@attributes" wrapper.
        // findParentalSystem already returns null when no systems are registered.
        JSONObject rating = JsonHelper.getObject(itemdata, "parental_rating");
        if (rating.has("@attributes")) {
            JSONObject attributes = JsonHelper.getObject(rating, "@attributes");
            String system = JsonHelper.getString(attributes, "system");
            ParentalRatingSystem ratingSystem = findParentalSystem(system);
            if (ratingSystem != null) {
                item.parentalInfo = ratingSystem;
                String value = JsonHelper.getString(attributes, "value");
                String type = item instanceof LiveContainer || item instanceof ProgramEntry ? "LINEAR" : "VOD";
                ParentalRating r = findRating(ratingSystem, type, value);
                item.parentalRating = r;
            }
        }
    }

    /**
     * Catalogue products are built straight from attributes, with no cache lookup or store. Their
     * stream URLs still go through addContentUrls.
     */
    private static Content parseProductEntry(JSONObject argdata) {
        ProductEntry product = new ProductEntry();
        product.enabled = false;
        product.setType(ContentType.PRODUCT);
        product.setPosition(nextId());
        if (argdata.has("@attributes")) {
            JSONObject attributes = JsonHelper.getObject(argdata, "@attributes");
            String textualId = JsonHelper.getString(attributes, "textual_id");
            product.putProperty(MetadataField.TEXTUAL_ID, textualId);
            String name = JsonHelper.getString(attributes, "unique_id");
            product.putProperty(MetadataField.UNIQUE_ID, name);
            if (cacheEnabled) {
                // Keyed by product.getId(), whereas the clip paths key uniqueIds by the value they
                // pass to setPosition.
                uniqueIds.put(product.getId(), name);
            }
            String keywords = JsonHelper.getString(attributes, "keywords");
            product.putProperty(MetadataField.KEYWORDS, keywords);
            String subsids = JsonHelper.getString(attributes, "subscription");
            product.putProperty(MetadataField.SUBSCRIPTION_ID_TABLE, subsids);
            if (!subsids.isEmpty()) {
                product.locked = true;
            }
        }

        String title = JsonHelper.getString(argdata, "title");
        product.putProperty(MetadataField.TITLE, title);
        String description = JsonHelper.getString(argdata, "description");
        product.putProperty(MetadataField.DESCRIPTION, description);

        if (argdata.has("content")) {
            addContentUrls(product, argdata);
        }

        if (argdata.has("image")) {
            addThumbnails(product,  argdata, null, false);
        }

        if (argdata.has("parental_rating")) {
            addRating(product, argdata);
        }

        if (argdata.has("location")) {
            String location = JsonHelper.getString(argdata, "location");
            product.putProperty(MetadataField.LOCATION, location);
        }
        if (argdata.has("firstPrice")) {
            String price = JsonHelper.getString(argdata, "firstPrice");
            if (argdata.has("currency")) {
                String currency = JsonHelper.getString(argdata, "currency");
                if (currency.length() > 0) {
                    // Uses the same price rule as addMetadata, with the first currency character
                    // appended.
                    price = price + " " + currency.substring(0, 1);
                }
            }
            product.putProperty(MetadataField.PRICE, price);
        }

        if (argdata.has("onair")) {
            // The "onair" key only gates this step. The dates come from the top-level "visibility"
            // object's "@attributes", and they set the purchase window.
            JSONObject visibility = JsonHelper.getObject(argdata, "visibility");
            if (visibility.has("@attributes")) {
                JSONObject v = JsonHelper.getObject(visibility, "@attributes");
                final Date start = DateUtils.parseDate(JsonHelper
                        .getString(v, "start"));
                final Date end = DateUtils.parseDate(JsonHelper.getString(v,
                        "end"));
                product.setPurchaseWindow(start, end);
            }
        }

        if (argdata.has("access")) {
            JSONObject access = JsonHelper.getObject(argdata, "access");
            // Each window is set only when its object has an "@attributes" wrapper. Unparsable
            // dates arrive as null.
            if (access.has("@attributes")) {
                JSONObject a = JsonHelper.getObject(access, "@attributes");
                final Date start = DateUtils.parseDate(JsonHelper.getString(a,
                        "start"));
                final Date end = DateUtils.parseDate(JsonHelper.getString(a,
                        "end"));
                product.setAvailabilityWindow(start, end);
            }
        }

        if (argdata.has("purchase")) {
            JSONObject purchase = JsonHelper.getObject(argdata, "purchase");
            if (purchase.has("@attributes")) {
                JSONObject p = JsonHelper.getObject(purchase, "@attributes");
                final Date start = DateUtils.parseDate(JsonHelper.getString(p,
                        "start"));
                final Date end = DateUtils.parseDate(JsonHelper.getString(p,
                        "end"));
                product.setRecordingWindow(start, end);
            }
        }

        if (argdata.has("recording")) {
            JSONObject recording = JsonHelper.getObject(argdata, "recording");
            if (recording.has("visibility")) {
                JSONObject visibility = JsonHelper.getObject(recording, "visibility");
                if (visibility.has("@attributes")) {
                    JSONObject data = JsonHelper.getObject(visibility, "@attributes");
                    final Date start = DateUtils.parseDate(JsonHelper
                            .getString(data, "start"));
                    final Date end = DateUtils.parseDate(JsonHelper.getString(data,
                            "end"));
                    product.setLiveWindow(start, end);
                }
            }
            if (recording.has("content")) {
                // Recording URLs are read from an array under "content". Entries without
                // "@attributes" or with an unknown type are not stored.
                JSONArray contents = JsonHelper.getArray(recording, "content");
                for (int i = 0; i < contents.length(); i++) {
                    JSONObject video = JsonHelper.getObjectAt(contents, i);
                    if (video.has("@attributes")) {
                        JSONObject contentElem = JsonHelper.getObject(video, "@attributes");
                        String type = JsonHelper.getString(contentElem, "type");
                        String url = JsonHelper.getString(contentElem, "url");
                        if (type.equals("phls/prirono")) {
                            product.putRecordingUrl(MetadataField.URL_PHLS_PRIRONO, url);
                        } else if (type.equals("hls/prirono")) {
                            product.putRecordingUrl(MetadataField.URL_HLS_PRIRONO, url);
                        } else if (type.equals("hls")) {
                            product.putRecordingUrl(MetadataField.URL_HLS, url);
                        } else if (type.equals("hls/akamai")) {
                            product.putRecordingUrl(MetadataField.URL_HLS_AKAMAI, url);
                        } else if (type.equals("hls/playready")) {
                            product.putRecordingUrl(MetadataField.URL_PLAY_READY, url);
                        } else {
                            if (!url.isEmpty()) {
                                new StringBuilder("createProduct() - WARNING - unknown stream type: ").
                                        append(type).append(", url=").append(url).append(", title=").append(title);
                            }
                        }
                    }
                }
            }
        }

        assignProvider(product);
        return product;
    }

	/**
	 * Builds a bare playable clip with the prirono player fixed directly, bypassing keyword
	 * detection.
	 */
	public static Content createPrironoClip(String argdata) {
		// Stores the URL only as URL_HLS_PRIRONO. There is no title and no CONTENT_PROVIDER, so
		// the player type set below is the only thing marking this item for that player.
		BaseMediaItem r = new BaseMediaItem();
		r.setPosition(nextId());
		r.enabled = true;
		r.setType(ContentType.CLIP);
		r.playState = PlayerType.PRIRONO_MEDIA_PLAYER;
		r.putProperty(MetadataField.URL_HLS_PRIRONO, argdata);
		return r;
	}
}
