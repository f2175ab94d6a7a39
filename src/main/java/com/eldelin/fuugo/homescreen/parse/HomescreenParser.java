/*
 * Turns a serialized home screen document into the pages and sections of a HomeScreen. isValid
 * parses the text with FuugoXmlParser and keeps the resulting JSONObject in the json field, and
 * save later reads that stored object, so a successful isValid must come before save on the same
 * instance. save clears the home screen's pages and copies a few top-level values onto it. It also
 * registers authentication, parental-rating systems and video ad slots through static
 * ContentParser methods, and builds one Page per page entry whose type is known. parsePage turns
 * each section entry into a Section: parseItems filters and parses the items, createSection picks
 * the Section class, and two long chains of string comparisons map the sectionType to a layout
 * name and a SectionLayout; sections whose SectionLayout stays INVALID are dropped.
 */
package com.eldelin.fuugo.homescreen.parse;

import android.util.Pair;

import com.eldelin.fuugo.base.HomeScreen;
import com.eldelin.fuugo.base.HomeScreenStore;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.PlaylistSection;
import com.eldelin.fuugo.sections.ImageOverlay;
import com.eldelin.fuugo.sections.LiveSection;
import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.sections.SectionLayout;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.Program;
import com.eldelin.fuugo.playability.PlayerType;
import com.eldelin.fuugo.content.ContentParser;
import com.eldelin.fuugo.content.FuugoXmlParser;
import com.eldelin.fuugo.restriction.GeoFilter;
import com.eldelin.fuugo.restriction.JsonHelper;
import com.eldelin.fuugo.restriction.SubscriptionFilter;
import com.eldelin.fuugo.restriction.mapping.ContentMapper;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each instance holds at most one parsed document at a time, and every successful isValid call
 * replaces it, so the document save maps is whichever one was parsed last.
 */
public final class HomescreenParser implements HomeScreenStore {

    /**
     * Assigned only when a parse completes, and read by save, which expects it to be non-null; a
     * failed parse leaves whatever document was stored before.
     */
    private org.json.JSONObject json = null;

    /**
     * Returns true only when FuugoXmlParser.parse returns without an XmlPullParserException or
     * IOException. Both are caught, printed and turned into false, while any other exception
     * thrown by the parser leaves this method unhandled.
     */
    @Override
    public final boolean isValid(final String serialized) {

        boolean parsed = false;

        FuugoXmlParser parser = new FuugoXmlParser();
        try {
            // The assignment happens only if parse returns, so on a caught exception the field
            // keeps its earlier document and parsed stays false.
            this.json = parser.parse(serialized);
            parsed = true;
        } catch (XmlPullParserException e) {
            new StringBuilder("parse() - ERROR - ").append(e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            new StringBuilder("parse() - ERROR - ").append(e.getMessage());
            e.printStackTrace();
        }

        // Callers should call save only after a true result, since save reads the json field
        // without checking it.
        return parsed;
    }

    /**
     * Fills the given HomeScreen in place from the document stored by isValid. Page data is
     * replaced, while cacheMillis keeps its previous value unless the document supplies a large
     * enough interval. Besides the home screen, it registers authentication pairs, parental rating
     * systems and ad slots with ContentParser as side effects.
     */
    @Override
    public final void save(HomeScreen homescreen) {

        org.json.JSONObject target;
        target = this.json;

        new StringBuilder("... version: ").append(JsonHelper.getString(target, "version"));
        new StringBuilder("... generated: ").append(JsonHelper.getString(target, "generated"));
        new StringBuilder("... refreshInterval: ").append(JsonHelper.getString(target, "refreshInterval"));
        new StringBuilder("... url: ").append(JsonHelper.getString(target, "url"));
        org.json.JSONObject homescreenJson = JsonHelper.getObject(target, "homescreen");
        org.json.JSONArray pagesJson = JsonHelper.getArray(homescreenJson, "pages");
        new StringBuilder("... adUrl: ").append(JsonHelper.getString(homescreenJson, "advertisement_image_url"));
        for (int i = 0; i < pagesJson.length(); i++) {
            org.json.JSONObject pageJson;
            pageJson = JsonHelper.getObjectAt(pagesJson, i);
            new StringBuilder("... ").append(pageJson);
        }

        org.json.JSONObject root;
        root = this.json;

        // Pages are cleared first so that calling save again with the same HomeScreen does not
        // append a second set of pages after the ones from an earlier document.
        homescreen.pages.removeAllElements();

        homescreen.language = JsonHelper.getString(root, "generated");

        // refreshInterval is read as a string of seconds and scaled to milliseconds, for example
        // "30" becomes 30000.
        long cacheInS = ContentMapper.parseLong(JsonHelper.getString(root, "refreshInterval"));
        long cacheInMs = cacheInS * 1000L;
        // Intervals under ten seconds are ignored and the home screen keeps its previous
        // cacheMillis; "5" gives 5000 ms and is skipped, while "10" gives exactly 10000 and is
        // applied.
        if (cacheInMs >= 10000) {
            homescreen.cacheMillis = cacheInMs;
        }

        // Authentication can appear both at the document root and inside the homescreen object,
        // and each block found adds its own pair to ContentParser, so a document with both
        // registers two pairs.
        loadAuthentication(root);

        org.json.JSONObject hs;
        hs = JsonHelper.getObject(root, "homescreen");
        homescreen.title = JsonHelper.getString(hs, "advertisement_image_url");
        loadAuthentication(hs);

        org.json.JSONArray pages;
        pages = JsonHelper.getArray(hs, "pages");
        // Pages are added in document order, which is the order they appear on the home screen.
        for (int i = 0; i < pages.length(); i++) {
            org.json.JSONObject page;
            page = JsonHelper.getObjectAt(pages, i);
            // A page whose type string ContentMapper maps to -1 is skipped entirely, and none of
            // its sections are parsed; parsePage maps the same type again to build the Page.
            if (ContentMapper.toPageType(JsonHelper.getString(page, "type")) != -1) {
                Page next;
                next = parsePage(page);
                homescreen.addPage(next);
            }
        }

        // Parental rating systems are registered after all pages have been built, from the
        // homescreen object rather than the root.
        loadParentalRatings(hs);

        // Ad slots are built only when the homescreen object has a videoads key, so a document
        // without it leaves whatever ContentParser already holds.
        if (hs.has("videoads")) {
            org.json.JSONArray videoads = JsonHelper.getArray(hs, "videoads");
            ContentParser.buildAdSlots(videoads);
        }
    }

    // STATIC METHODS -------------------------------------------------------------------------------

    /**
     * Loads the authentication credentials, if present.
     * @param json source
     */
    private static void loadAuthentication(org.json.JSONObject json) {
        // Both the id and login strings are read from the authentication object and handed to
        // ContentParser as one pair, id first.
        if (json.has("authentication")) {
            org.json.JSONObject auth;
            auth = JsonHelper.getObject(json, "authentication");
            Pair<String, String> subscription;
            subscription = new Pair<String, String>(JsonHelper.getString(auth, "id"), JsonHelper.getString(auth, "login"));
            ContentParser.addAuthentication(subscription);
        }
    }

    /**
     * Extracts the parental rating systems.
     * @param hs source
     */
    private static void loadParentalRatings(org.json.JSONObject hs) {
        // Nothing is registered unless both the parental_rating_reference object and its
        // parental_rating_systems array are present; each entry of that array becomes one system
        // in ContentParser.
        if (hs.has("parental_rating_reference")) {
            org.json.JSONObject restrictions;
            restrictions = JsonHelper.getObject(hs, "parental_rating_reference");
            if (restrictions.has("parental_rating_systems")) {
                org.json.JSONArray systems;
                systems = JsonHelper.getArray(restrictions, "parental_rating_systems");
                for (int j = 0; j < systems.length(); j++) {
                    org.json.JSONObject system;
                    system = JsonHelper.getObjectAt(systems, j);
                    ContentParser.buildParentalRatingSystem(system);
                }
            }
        }
    }

    /**
     * Builds one Page from a page entry, converting each section in array order. A section is
     * added only when its SectionLayout is not INVALID. An IllegalArgumentException from
     * parseItems or a NumberFormatException from maxSize ends the whole call, and so ends save.
     */
    private static Page parsePage(org.json.JSONObject page) {

        String title;
        title = JsonHelper.getString(page, "title");
        String pageType;
        pageType = JsonHelper.getString(page, "type");
        String id;
        id = JsonHelper.getString(page, "id");
        String textualId;
        textualId = JsonHelper.getString(page, "textual_id");

        int type;
        // The same mapping save used to decide whether to keep this page, so the type here is
        // never -1 when called from save.
        type = ContentMapper.toPageType(pageType);
        Page mappedPage;
        mappedPage = new Page(title, type, id);
        // The Page description field is filled from textual_id.
        mappedPage.description = textualId;

        org.json.JSONArray sections;
        sections = JsonHelper.getArray(page, "sections");
        // Within each section the order matters: items are parsed before createSection needs them,
        // and the background loop and the placeholder step both run after the Section object
        // exists.
        for (int j = 0; j < sections.length(); j++) {

            org.json.JSONObject section;
            section = JsonHelper.getObjectAt(sections, j);

            String type2;
            type2 = JsonHelper.getString(section, "sectionType");
            String contentType;
            contentType = JsonHelper.getString(section, "contentType");
            ContentType mediaType;
            // The content type decides which item kinds parseItems accepts; a type that parseItems
            // does not handle, other than MIXED, throws and aborts the page.
            mediaType = ContentMapper.toContentType(contentType);

            new StringBuilder("... name: ").append(JsonHelper.getString(section, "title"));
            new StringBuilder("... id: ").append(JsonHelper.getString(section, "id"));
            new StringBuilder("... media-type: ").append(mediaType);

            Vector<Content> data;
            // Items come back already filtered by region, subscription, item type and, for some
            // types, platform, so data may be empty even when the JSON array is not.
            data = parseItems(section, mediaType);
            new StringBuilder("... data: ").append(data.size());

            Section mappedSection;
            // createSection receives the same Vector that the placeholder step below may add to.
            mappedSection = createSection(section, mediaType, data);

            // Every promo_v1 to promo_v6, overlay_v1 and promo_product variant maps to
            // gallery_promo, and every generic, live and catalog_v1 variant maps to table.
            // pager_v1 to pager_v5 map to pager. For ad_v1 the contentType decides: plain and
            // admob advertisements give table, html gives webview, image gives gallery_promo and
            // anything else gives invalid. Other types, canvas_v1 among them, give invalid, but
            // the section is still kept if its layoutType below is valid.
            mappedSection.layoutName =
                    (type2.equals("promo_v1")) ? "gallery_promo":
                            (type2.equals("promo_v2")) ? "gallery_promo":
                                    (type2.equals("promo_v3")) ? "gallery_promo":
                                            (type2.equals("promo_v4")) ? "gallery_promo":
                                                    (type2.equals("promo_v5")) ? "gallery_promo":
                                                            (type2.equals("promo_v6")) ? "gallery_promo":
                                                                    (type2.equals("generic_v1")) ? "table":
                                                                            (type2.equals("generic_v2")) ? "table":
                                                                                    (type2.equals("generic_v3")) ? "table":
                                                                                            (type2.equals("generic_v4")) ? "table":
                                                                                                    (type2.equals("generic_v5")) ? "table":
                                                                                                            (type2.equals("generic_v6")) ? "table":
                                                                                                                    (type2.equals("generic_v7")) ? "table":
                                                                                                                            (type2.equals("live_v1")) ? "table":
                                                                                                                                    (type2.equals("live_v2")) ? "table":
                                                                                                                                            (type2.equals("catalog_v1")) ? "table":
                                                                                                                                                    (type2.equals("ad_v1")) ? (contentType.equals("content:advertisement") ? "table" : (contentType.equals("content:advertisement:admob") ? "table" : (contentType.equals("content:advertisement:html") ? "webview" : (contentType.equals("content:advertisement:image") ? "gallery_promo" : "invalid")))):
                                                                                                                                                            (type2.equals("overlay_v1")) ? "gallery_promo":
                                                                                                                                                                    (type2.equals("pager_v1")) ? "pager":
                                                                                                                                                                            (type2.equals("pager_v2")) ? "pager":
                                                                                                                                                                                    (type2.equals("pager_v3")) ? "pager":
                                                                                                                                                                                            (type2.equals("pager_v4")) ? "pager":
                                                                                                                                                                                                    (type2.equals("pager_v5")) ? "pager":
                                                                                                                                                                                                            (type2.equals("promo_product_v1")) ? "gallery_promo":
                                                                                                                                                                                                                    (type2.equals("promo_product_v2")) ? "gallery_promo":
                                                                                                                                                                                                                            "invalid";

            // Find the section background image, if present.
            org.json.JSONArray images;
            // Only the first image whose type is background is used; later background entries are
            // ignored, and without any the section's backgroundUrl is left as the Section
            // constructor set it.
            images = JsonHelper.getArray(section, "images");
            for (int k = 0; k < images.length(); k++) {
                org.json.JSONObject image;
                image = JsonHelper.getObjectAt(images, k);
                String imageType;
                imageType = JsonHelper.getString(image, "type");
                if (imageType.equals("background")) {
                    mappedSection.backgroundUrl = JsonHelper.getString(image, "url");
                    break;
                }
            }

            // -----------------------------------------------------------------------------------------
            // Give sections with no items a placeholder item.
            // -----------------------------------------------------------------------------------------
            if (data.size() == 0) {
                // A section with no accepted items gets one item from ContentParser.createInvalid,
                // built with the section's background image URL from imageUrlOf. After this step
                // data always holds at least one element.
                Content unavailable;
                unavailable = ContentParser.createInvalid(mappedSection.imageUrlOf(ImageType.BACKGROUND));
                data.add(unavailable);
            }

            // Set the visibility of the item information directly.
            boolean isOverlayV1 = false;
            // An image overlay applies only to promo_v1 and pager_v3 sections whose rules contain
            // both image and info objects and positive w and h. For example, rules with w 3 and h
            // 2 qualify, while w 0 or a missing info object does not.
            String testTypeString = JsonHelper.getString(section, "sectionType");
            if(testTypeString.equals("promo_v1") || testTypeString.equals("pager_v3")) {

                if (section.has("rules")) {

                    org.json.JSONObject rules = JsonHelper.getObject(section, "rules");
                    if(rules.has("image") && rules.has("info")) {

                        int w = JsonHelper.getInt(rules, "w");
                        int h = JsonHelper.getInt(rules, "h");
                        if (w > 0 && h > 0) {
                            isOverlayV1 = true;
                        }
                    }
                }
            }

            // The rules object is fetched again here because the detection step above kept only
            // the boolean.
            if(isOverlayV1) {
                org.json.JSONObject rules = JsonHelper.getObject(section, "rules");

                // The overall w and h are passed on unclamped, unlike the image and info
                // rectangles below.
                int wholeW = JsonHelper.getInt(rules, "w");
                int wholeH = JsonHelper.getInt(rules, "h");

                org.json.JSONObject imgJson = JsonHelper.getObject(rules, "image");
                // Image and info rectangle values are forced into 0 to 100, so they are treated as
                // percentages; an x of -5 becomes 0 and a w of 140 becomes 100.
                int imgX = clampPercent(JsonHelper.getInt(imgJson, "x"));
                int imgY = clampPercent(JsonHelper.getInt(imgJson, "y"));
                int imgW = clampPercent(JsonHelper.getInt(imgJson, "w"));
                int imgH = clampPercent(JsonHelper.getInt(imgJson, "h"));

                org.json.JSONObject infoJson = JsonHelper.getObject(rules, "info");
                int infoX = clampPercent(JsonHelper.getInt(infoJson, "x"));
                int infoY = clampPercent(JsonHelper.getInt(infoJson, "y"));
                int infoW = clampPercent(JsonHelper.getInt(infoJson, "w"));
                int infoH = clampPercent(JsonHelper.getInt(infoJson, "h"));

                // The title and description visibility flags come from the info object, not from
                // the items themselves.
                boolean tVisible = JsonHelper.getBoolean(infoJson, "titleVisible");
                boolean dVisible = JsonHelper.getBoolean(infoJson, "descriptionVisible");

                // The overlay background is the url of the image object nested in info, which is
                // separate from the section backgroundUrl found earlier.
                org.json.JSONObject infoImgJson = JsonHelper.getObject(infoJson, "image");
                String background = JsonHelper.getString(infoImgJson, "url");

                // ImageOverlay is set only on overlay sections; the loader field of other sections
                // is never assigned in this method.
                mappedSection.loader = new ImageOverlay(wholeW, wholeH, imgX, imgY, imgW, imgH,
                        infoX, infoY, infoW, infoH, tVisible, dVisible, background);

                org.json.JSONObject rulesJson = JsonHelper.getObject(section, "rules");
                JsonHelper.getInt(rulesJson, "w");
                JsonHelper.getInt(rulesJson, "h");

                new StringBuilder("... ... image x: ").append(mappedSection.loader.imageX);
                new StringBuilder("... ... image y: ").append(mappedSection.loader.imageY);
                new StringBuilder("... ... image w: ").append(mappedSection.loader.imageW);
                new StringBuilder("... ... image h: ").append(mappedSection.loader.imageH);

                new StringBuilder("... ... info x: ").append(mappedSection.loader.infoX);
                new StringBuilder("... ... info y: ").append(mappedSection.loader.infoY);
                new StringBuilder("... ... info w: ").append(mappedSection.loader.infoW);
                new StringBuilder("... ... info h: ").append(mappedSection.loader.infoH);

                new StringBuilder("... ... is title visible: ").append(mappedSection.loader.titleVisible);
                new StringBuilder("... ... is description visible: ").append(mappedSection.loader.descriptionVisible);

                new StringBuilder("... ... background image url: ").append(mappedSection.loader.backgroundUrl);
            }
            //-----------------------------------------------------------------------------------------

            // Setup the preferred image format of children in this section.
            String formatString = "";

            // formatString stays empty unless rules carry section_image_type_hint, and that hint
            // feeds both the catalog_v1 layout and fallbackLayout.
            if(section.has("rules")) {
                JSONObject rulesObject = JsonHelper.getObject(section, "rules");
                if (rulesObject.has("section_image_type_hint")) {
                    formatString = JsonHelper.getString(rulesObject, "section_image_type_hint");
                }
            }

            // promo_v1 is the only type whose layout depends on the overlay test:
            // ENORMOUS_PROMO_BOX with an overlay, ENORMOUS_PROMO_L8 without. pager_v3 always gets
            // MEDIUM_PAGER_16_TO_9_L7. catalog_v1 takes its layout from the image type hint. ad_v1
            // gives ENORMOUS_PROMO_L5 for image ads and MEDIUM_4_TO_3_L1 otherwise. Any unlisted
            // type gives INVALID, which drops the section below.
            mappedSection.layoutType =
                    type2.equals("promo_v1") ?(  (isOverlayV1) ? SectionLayout.ENORMOUS_PROMO_BOX : SectionLayout.ENORMOUS_PROMO_L8 ):
                    (type2.equals("promo_v2")) ? SectionLayout.LARGE_16_TO_9_L7:
                            (type2.equals("promo_v3")) ? SectionLayout.LARGE_4_TO_3_L7:
                                    (type2.equals("promo_v4")) ? SectionLayout.SMALL_2_TO_3_L7:
                                            (type2.equals("promo_v5")) ? SectionLayout.LARGE_GOOGLE_PLAY_APP_PROMO_L5:
                                                    (type2.equals("promo_v6")) ? SectionLayout.ENORMOUS_PROMO_L9:
                                                            (type2.equals("generic_v1")) ? SectionLayout.SMALL_3_TO_1_L5:
                                                                    (type2.equals("generic_v2")) ? SectionLayout.SMALL_3_TO_1_L1:
                                                                            (type2.equals("generic_v3")) ? SectionLayout.MEDIUM_16_TO_9_L1:
                                                                                    (type2.equals("generic_v4")) ? SectionLayout.MEDIUM_4_TO_3_L1:
                                                                                            (type2.equals("generic_v5")) ? SectionLayout.VERY_SMALL_SQUARE_L1:
                                                                                                    (type2.equals("generic_v6")) ? SectionLayout.VERY_SMALL_SQUARE_L5:
                                                                                                            (type2.equals("generic_v7")) ? SectionLayout.SMALL_SQUARE_L1:
                                                                                                                    (type2.equals("live_v1")) ? SectionLayout.VERY_SMALL_SQUARE_L1:
                                                                                                                            (type2.equals("live_v2")) ? SectionLayout.MEDIUM_4_TO_3_L1:
                                                                                                                                    (type2.equals("catalog_v1")) ? ContentMapper.toImageFormat(formatString):
                                                                                                                                            (type2.equals("ad_v1")) ? (contentType.equals("content:advertisement:image") ? SectionLayout.ENORMOUS_PROMO_L5 : SectionLayout.MEDIUM_4_TO_3_L1):
                                                                                                                                                    (type2.equals("overlay_v1")) ? SectionLayout.LARGE_16_TO_9_MASKED:
                                                                                                                                                            (type2.equals("canvas_v1")) ? SectionLayout.MEDIUM_16_TO_9_L1:
                                                                                                                                                                    (type2.equals("pager_v1")) ? SectionLayout.SMALL_PAGER_SQUARE_L1:
                                                                                                                                                                            (type2.equals("pager_v2")) ? SectionLayout.MEDIUM_PAGER_16_TO_9_L1:
                                                                                                                                                                                    (type2.equals("pager_v3")) ? SectionLayout.MEDIUM_PAGER_16_TO_9_L7:
                                                                                                                                                                                            (type2.equals("pager_v4")) ? SectionLayout.MEDIUM_PAGER_16_TO_9_L7:
                                                                                                                                                                                                    (type2.equals("pager_v5")) ? SectionLayout.MEDIUM_PAGER_2_TO_3_L7:
                                                                                                                                                                                                            (type2.equals("promo_product_v1")) ? SectionLayout.ENORMOUS_PROMO_PRODUCT:
                                                                                                                                                                                                                    (type2.equals("promo_product_v2")) ? SectionLayout.LARGE_PROMO_PRODUCT_L15:
                                                                                                                                                                                                                            SectionLayout.INVALID;

            // Every section gets a fallback layout from the hint, whatever its sectionType, and
            // with no hint the empty string is what ContentMapper maps.
            mappedSection.fallbackLayout = ContentMapper.toImageFormat(formatString);

            PlayerType players;
            // Because of the placeholder step, data is not empty here, so playability is decided
            // by the first element, which may be the placeholder itself.
            if (!data.isEmpty()) {

                ContentType typeOfContent = data.firstElement().getType();
                // Shows, applications and advertisements are marked not playable outright; every
                // other first-item type asks ContentParser.getProvider for its player.
                if ((typeOfContent != ContentType.SHOW) && (typeOfContent != ContentType.APPLICATION) && (typeOfContent != ContentType.ADVERTISEMENT)) {
                    players = ContentParser.getProvider(data.firstElement());
                } else {
                    players = PlayerType.NOT_PLAYABLE;
                }
            } else {
                players = PlayerType.NOT_PLAYABLE;
            }
            mappedSection.playability = players;

            // spanCount becomes 1 only for the first section of a page when it is a search section
            // containing a livestream entry, and 0 for all others.
            mappedSection.spanCount = hasLivestreamItem(j, mediaType, section);

            // Whenever rules exist, their w and h become the column and row counts, even for
            // sections that were not treated as overlays; the same values are the overlay's
            // overall size when there is one.
            if(section.has("rules")) {
                org.json.JSONObject rulesObject = JsonHelper.getObject(section, "rules");

                int columns = JsonHelper.getInt(rulesObject, "w");
                int rows = JsonHelper.getInt(rulesObject, "h");
                mappedSection.columnCount = columns;
                mappedSection.rowCount = rows;
            }

            // Add related links, if present.
            Vector<Content> relatedItems = parseRelated(section);
            // parseRelated returns null only when the section has no related key, and then
            // children is left unchanged; a related array with no android services assigns an
            // empty Vector instead.
            if (relatedItems != null) {
                new StringBuilder("... related items: ").append(relatedItems.size());
                for (Content item : relatedItems) {
                    new StringBuilder("... ... ").append(item);
                }
                mappedSection.children = relatedItems;
            }

            // The section url is stored as logoUrl only when the key exists and the value read is
            // not null.
            if (section.has("url")) {

                String logoUrl;
                logoUrl = JsonHelper.getString(section, "url");
                if (logoUrl != null) {
                    mappedSection.logoUrl = logoUrl;
                }
            }

            // -----------------------------------------------------------------------------------------
            // Read the maximum section size, if present.
            // -----------------------------------------------------------------------------------------
            if(section.has("maxSize")) {

                String maxSize;
                // maxSize is read as a string and parsed as a decimal int, so a value such as "12"
                // sets maxItems to 12.
                maxSize = JsonHelper.getString(section, "maxSize");
                if (maxSize != null) {
                    // A non-numeric maxSize throws NumberFormatException here, which is not caught
                    // and ends both parsePage and save.
                    mappedSection.maxItems = Integer.parseInt(maxSize);
                }
            }
            //-----------------------------------------------------------------------------------------

            // Mapping result for debugging.
            new StringBuilder("... section layout: ").append(mappedSection.layoutName);
            new StringBuilder("... item layout: ").append(mappedSection.layoutType);
            new StringBuilder("... player type: ").append(mappedSection.getPlayability());
            new StringBuilder("... role: ").append(Section.labelOf(mappedSection.spanCount));

            // -------------------------------------------------------------------------------------------
            // Filter sections with invalid layout data.
            // -------------------------------------------------------------------------------------------
            if (mappedSection.layoutType != SectionLayout.INVALID) {
                // Only layoutType decides whether a section is kept; a section whose layoutName is
                // invalid is still added when its layoutType is valid.
                mappedPage.addSection(mappedSection);
            }
            else {
                new StringBuilder("... - WARNING - unknown Section ignored: ").append(mappedSection);
            }
            // -------------------------------------------------------------------------------------------
        }

        return mappedPage;
    }


    /**
     * Keeps each item that passes both GeoFilter.isAllowed2 and SubscriptionFilter.isSubscribed
     * and whose type, and for some content types its platform, matches the section's content type.
     * Accepted items are parsed by the ContentParser method for that kind and returned in array
     * order. MIXED yields an empty Vector, and every other unlisted type throws
     * IllegalArgumentException.
     */
    private static Vector<Content> parseItems(org.json.JSONObject section, ContentType contentType) {

        new StringBuilder("... createMediaItems() - ").append(contentType);

        Vector<Content> data;
        data = new Vector<Content>();

        org.json.JSONArray items;
        items = JsonHelper.getArray(section, "items");
        // Playlist sections accept only items typed playlist and parse them as playlists.
        if (contentType == ContentType.PLAYLIST) {

            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                // Items that fail the region or subscription check are skipped silently, whatever
                // their type.
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("playlist")) {
                        Content playlist;
                        playlist = ContentParser.parsePlaylist(item);
                        data.add(playlist);
                    }
                }
            }
        }
        else if (contentType == ContentType.CLIP) {

            // Clip sections also accept only items typed playlist, but parse each one with
            // parseClipEntry instead of parsePlaylist.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("playlist")) {
                        Content clip;
                        clip = ContentParser.parseClipEntry(item);
                        data.add(clip);
                    }
                }
            }
        }
        else if (contentType == ContentType.MOVIE) {

            // Movie sections keep only items typed movie.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("movie")) {
                        Content movie;
                        movie = ContentParser.parseMovie(item);
                        data.add(movie);
                    }
                }
            }
        }
        else if (contentType == ContentType.SHOW) {

            // Show sections keep only items typed show.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("show")) {
                        Content show;
                        show = ContentParser.parseShow(item);
                        data.add(show);
                    }
                }
            }
        }
        else if (contentType == ContentType.LIVESTREAM) {

            // Livestream sections keep only items typed livestream.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("livestream")) {
                        Content livestream;
                        livestream = ContentParser.parseLivestream(item);
                        data.add(livestream);
                    }
                }
            }
        }
        else if (contentType == ContentType.APPLICATION) {

            // Application sections need both the application type and the android platform; an
            // item lacking either is skipped.
            for (int i = 0; i < items.length(); i++) {


                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    String platform;
                    platform = JsonHelper.getString(item, "platform");
                    if ((itemType.equals("application")) && (platform.equals("android"))) {

                        Content application;
                        application = ContentParser.parseApplication(item);
                        data.add(application);
                    }
                }
            }
        }
        else if (contentType == ContentType.SEARCH) {

            // Search sections accept only items typed search, and the searchType then chooses the
            // parser.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("search")) {

                        String searchType;
                        searchType = JsonHelper.getString(item, "searchType");
                        // fill becomes a search item and link becomes a search result; any other
                        // searchType is dropped.
                        if (searchType.equals("fill")) {
                            Content search;
                            search = ContentParser.parseSearch(item);
                            data.add(search);
                        }
                        else if (searchType.equals("link")) {
                            Content searchLink;
                            searchLink = ContentParser.parseSearchResult(item);
                            data.add(searchLink);
                        }
                    }
                }
            }
        }
        else if (contentType == ContentType.ADVERTISEMENT) {

            // Advertisement items are not checked for type at all; only the android platform
            // decides whether they are kept.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String platform;
                    platform = JsonHelper.getString(item, "platform");
                    if (platform.equals("android")) {
                        Content advertisement;
                        advertisement = ContentParser.parseAdvertisement(item);
                        data.add(advertisement);
                    }
                }
            }
        }
        else if (contentType == ContentType.PRODUCT) {

            // Product sections accept both search items, handled as in search sections, and items
            // typed product.
            for (int i = 0; i < items.length(); i++) {

                org.json.JSONObject item;
                item = JsonHelper.getObjectAt(items, i);
                if((GeoFilter.isAllowed2(item) == true) && (SubscriptionFilter.isSubscribed(item) == true)) {

                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("search")) {

                        String searchType;
                        searchType = JsonHelper.getString(item, "searchType");
                        if (searchType.equals("fill")) {
                            Content search;
                            search = ContentParser.parseSearch(item);
                            data.add(search);
                        }
                        else if (searchType.equals("link")) {
                            Content searchLink;
                            searchLink = ContentParser.parseSearchResult(item);
                            data.add(searchLink);
                        }
                    }
                    else if (itemType.equals("product")) {
                        Content product;
                        product = ContentParser.parseProduct(item);
                        data.add(product);
                    }
                }
            }
        }
        else if (contentType != ContentType.MIXED) {
            // Reached only for content types not handled above and not MIXED; MIXED falls through
            // with an empty Vector, and its items are never parsed.
            throw new IllegalArgumentException("Unsupported content type: " + contentType);
        }

        // This loop only builds message strings and leaves data unchanged.
        for (Content mediaItem : data) {

            new StringBuilder("... ... ").append(mediaItem);
        }

        return data;
    }


    /**
     * Limits a value to 0 through 100; 50 stays 50, -3 becomes 0 and 250 becomes 100.
     */
    private static int clampPercent(int value) {
        if (value < 0) {
            value = 0;
        }
        else if (value > 100) {
            value = 100;
        }

        return value;
    }


    /**
     * Picks the Section class from the section type and content type. live_v1, live_v2 and
     * LIVESTREAM content build a LiveSection with hasEpg set, and this test runs first, so a live
     * type wins even when the content is MIXED. Otherwise MIXED builds a PlaylistSection that
     * receives only id and title, not the items, and everything else builds a plain Section with
     * the items.
     */
    private static Section createSection(org.json.JSONObject json, ContentType contentType, Vector<Content> items) {

        Section section;

        int id;
        // The id is read as an int here, while parsePage reads the same key as a string for its
        // message.
        id = JsonHelper.getInt(json, "id");
        String title;
        title = JsonHelper.getString(json, "title");
        String type;
        type = JsonHelper.getString(json, "sectionType");

        // hasEpg starts true when rules contain an epg key, whatever its value.
        boolean hasEpg = (json.has("rules") && JsonHelper.getObject(json, "rules").has("epg"));

        for (Content item : items) {

            // Only Program items can switch hasEpg on; once it is true, later items no longer
            // change it.
            if (item instanceof Program) {

                Program program;
                program = (Program) item;
                // A single featured Program is enough, so the result is true if any Program item
                // is featured.
                if (!hasEpg) {
                    hasEpg = program.isFeatured();
                }
            }
        }

        if (type.equals("live_v1") || type.equals("live_v2") || (contentType == ContentType.LIVESTREAM)) {

            LiveSection liveSection;
            // hasEpg is set only on LiveSection; the other branches ignore it.
            liveSection = new LiveSection(contentType, id, title, items);
            liveSection.hasEpg = hasEpg;

            section = liveSection;
        }
        else if (contentType == ContentType.LIVESTREAM) {
            section = new Section(contentType, id, title, items);
        }
        else if (contentType == ContentType.MIXED) {
            // Because only id and title are passed, items parsed for a MIXED section, including
            // the placeholder added later, do not reach this PlaylistSection through this call.
            section = new PlaylistSection(id, title);
        }
        else {
            section = new Section(contentType, id, title, items);
        }

        return section;
    }


    /**
     * Returns null when the section has no related key, and otherwise a Vector holding only the
     * entries whose nested service object names the android platform, in array order.
     */
    private static Vector<Content> parseRelated(org.json.JSONObject section) {

        Vector<Content> relatedLinks;

        if (section.has("related")) {

            relatedLinks = new Vector<Content>();

            org.json.JSONArray related;
            // Each entry in the array is an object with a nested service object, and the platform
            // is read from that nested object.
            related = JsonHelper.getArray(section, "related");

            for (int i = 0; i < related.length(); i++) {

                org.json.JSONObject service;
                service = JsonHelper.getObjectAt(related, i);
                // Only services for the android platform are kept.
                org.json.JSONObject service2;
                // The platform test reads the nested service object, but parseLinkedService below
                // receives the whole related entry.
                service2 = JsonHelper.getObject(service, "service");
                String linkType;
                linkType = JsonHelper.getString(service2, "platform");
                if (linkType.equals("android")) {
                    Content linkedService;
                    linkedService = ContentParser.parseLinkedService(service);
                    relatedLinks.add(linkedService);
                }
            }
        }
        else {
            // null, rather than an empty Vector, tells parsePage to leave the section's children
            // untouched.
            relatedLinks = null;
        }

        return relatedLinks;
    }

    /**
     * Returns if the first search section of a page contains any livestream item.
     * @param location position of the section within its page
     * @param type content type of the section
     * @param json the section
     * @return 0 (= false) if we have no livestream item, 1 (= true) otherwise.
     */
    @Deprecated
    private static int hasLivestreamItem(int location, ContentType type, org.json.JSONObject json) {

        // Only the first section of a page can get 1, and only when it is a search section; every
        // other path sets false.
        boolean hasLivestream;

        // Filters.
        if (location == 0) {
            if (type == ContentType.SEARCH) {
                hasLivestream = false;

                org.json.JSONArray items;
                // The raw items array is scanned here, so items that parseItems rejected by region
                // or subscription still count.
                items = JsonHelper.getArray(json, "items");
                // The scan stops at the first match, so one livestream entry anywhere in the array
                // is enough.
                for (int i = 0; i < items.length(); i++) {

                    org.json.JSONObject item;
                    item = JsonHelper.getObjectAt(items, i);
                    String itemType;
                    itemType = JsonHelper.getString(item, "type");
                    if (itemType.equals("search")) {
                        String searchType;
                        // For search items the contentType key is checked, not searchType; a
                        // search item with contentType content:livestream yields 1.
                        searchType = JsonHelper.getString(item, "contentType");
                        if (searchType.equals("content:livestream")) {
                            hasLivestream = true;
                            break;
                        }
                    }
                    else if (itemType.equals("content:livestream")) {
                        // A non-search item counts when its type itself is content:livestream,
                        // which is a different spelling from the livestream type parseItems
                        // accepts.
                        hasLivestream = true;
                        break;
                    }
                }
            }
            else {
                hasLivestream = false;
            }
        }
        else {
            // Sections after the first one on a page always yield 0, whatever their content.
            hasLivestream = false;
        }

        // Return.
        return hasLivestream ? 1: 0;
    }
}
