/*
 * Extends the base Section with display settings: layout name and type, a fallback layout, span,
 * row and column counts, selector mode, item limit and background and logo URLs. The children
 * vector serves both getItems and childrenOf and is created lazily when it is null. Image lookups
 * answer only for the BACKGROUND type, using backgroundUrl.
 */
package com.eldelin.fuugo.sections;

import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.playability.PlayerType;

import java.util.Vector;

public class Section extends com.eldelin.fuugo.base.Section {
    /**
     * Maps selector mode 0 to DEFAULT and 1 to VIDEO_SELECTOR; any other value gives INVALID.
     */
    public static final String labelOf(int selectorMode) {
        switch (selectorMode) {
            case 0: return "DEFAULT";
            case 1: return "VIDEO_SELECTOR";
        }
        return "INVALID";
    }

    public int selectorMode;
    public PlayerType playability = PlayerType.NOT_PLAYABLE;
    public String layoutName = "table";
    public SectionLayout layoutType = SectionLayout.INVALID;
    public SectionLayout fallbackLayout = SectionLayout.INVALID;
    public int spanCount = 0;

    /**
     * Null after the id-and-url constructor, or when null items are passed; getItems and
     * childrenOf replace null with an empty vector on first access.
     */
    public Vector<Content> children = null;
    public final Vector<Content> getItems() {
        if (children == null) {
            children = new Vector<Content>();
        }
        return children;
    }

    public Section(int id, String url) {
        super(id, url);
    }
    public Section(ContentType type, int id, String name, Vector<Content> items) {
        super(type, id, name, items);
        // Keeps the same vector reference passed to the base constructor, so changes made through
        // either view are shared.
        children = items;
    }

    public int columnCount = 0;
    public int rowCount = 0;

    public ImageOverlay loader = null;

    public String backgroundUrl = "";
    public String logoUrl = "";

    @Override
    public final Vector<Content> childrenOf(final ContentType type) {
        if (children == null) {
            children = new Vector<Content>();
        }
        return children;
    }
    @Override
    public final boolean hasImage(final ImageType type) {
        // True only for BACKGROUND with a non-empty URL; every other type gives false, even if
        // backgroundUrl is set.
        return (type == ImageType.BACKGROUND) && (!backgroundUrl.isEmpty());
    }
    @Override
    public final String imageUrlOf(final ImageType type) {
        // Any type other than BACKGROUND yields the empty string.
        return (type == ImageType.BACKGROUND) ? backgroundUrl : "";
    }
    /**
     * Any nonzero mode counts, including values that labelOf reports as INVALID.
     */
    public final boolean hasSelectorMode() {
        return (selectorMode != 0);
    }

    @Override
    public final PlayerType getPlayability() {
        return playability;
    }

    public int maxItems = 0;
}
