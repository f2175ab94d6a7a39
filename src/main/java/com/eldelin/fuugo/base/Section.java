/*
 * A content container holding a list of items and a table of metadata keyed by MetadataField, with
 * the title stored under TITLE. Lookups by id search nested containers depth-first. Many Container
 * methods return fixed values instead of reading stored state.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.ImageType;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.ParentalRating;
import com.eldelin.fuugo.model.ParentalRatingSystem;
import com.eldelin.fuugo.playability.PlayerType;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A content container: a titled set of items, which may themselves be containers.
 */
public class Section implements Container {
	
	private final int id;
	/**
	 * addAll can swap in a whole new Vector, so a reference to the old list held by a caller stops
	 * tracking this section.
	 */
	public Vector<Content> items;
	private final ContentType contentType;
	private Hashtable<MetadataField, String> properties = new Hashtable<>();
	
	private SectionMeta meta = null;
	private SectionStyle style = null;
	
	@Deprecated
	public Section(final int id, final String title) {
		this.id = id;
		// Hashtable rejects null values, so a null title throws NullPointerException here.
		properties.put(MetadataField.TITLE, title);
		// This constructor leaves the type null, and getType then returns null.
		contentType = null;
		items = new Vector<>();
	}
	
	public Section(final ContentType contentType, final int id, final String title, final Vector<Content> contents) {
		this.id = id;
		properties.put(MetadataField.TITLE, title);
		
		this.contentType = contentType;
		this.items = contents;
		// A null contents vector is replaced by an empty one, so items is non-null after this
		// constructor.
		if (this.items == null) {
			this.items = new Vector<>();
		}
	}
	
	public String toString() {
		return "Section@title=" + properties.get(MetadataField.TITLE);
	}
	
	@Override
	public final int getId() {
		return id;
	}
	
	@Override
	public final void add(final Content content) {
		// Duplicates are detected by equals through a linear scan, and adding an item already
		// present does nothing.
		if (!items.contains(content)) {
			items.add(content);
		}
	}
	
	@Override
	public final void addAll(final Vector<Content> contents) {
		// This replaces the list instead of appending to it. The caller's Vector is kept as given,
		// without duplicate filtering, so later changes the caller makes to it show up here.
		items = contents;
	}
	
	@Override
	public final Vector<Content> getChildren() {
		return items;
	}
	
	@Override
	public final Content getAt(final int id) {
		// Depth-first search: each item is compared before its own children are searched. With
		// items [A(id 1, containing B id 2), C(id 2)], getAt(2) returns B.
		for (final Content item : items) {
			if (item.getId() == id) {
				return item;
			}
			else if (item instanceof Container) {
				final Content i = ((Container) item).getAt(id);
				if (i != null) {
					return i;
				}
			}
		}
		return null;
	}
	
	public final void removeItem(final Content content) {
		items.removeElement(content);
	}
	
	@Override
	public final boolean hasMetadata(final MetadataField key) {
		return properties.containsKey(key);
	}
	
	@Override
	public final String getMetadata(final MetadataField key) {
		// A missing key gives "" instead of null.
		return properties.containsKey(key) ? properties.get(key) : "";
	}
	
	@Override
	public final int getIntMetadata(final MetadataField key, final int defaultValue) {
		try {
			// An absent key parses "" and fails, so getIntMetadata(key, 5) returns 5. A
			// non-numeric value does the same.
			return Integer.parseInt(getMetadata(key));
		}
		catch (final NumberFormatException exception) {
			new StringBuilder("getIntProperty() - ").append(this).append(" doesn't have Property: ").append(key);
		}
		return defaultValue;
	}
	
	@Override
	public final ContentType getType() {
		return contentType;
	}
	
	@Override
	public String imageUrlOf(ImageType atType) {
		return "";
	}
	
	@Override
	public boolean hasImage(ImageType ofType) {
		return false;
	}
	
	@Override
	public boolean isEnabled() {
		// The section is enabled if any direct child is enabled. An empty section is disabled.
		for (final Content item : items) {
			if (item.isEnabled()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public PlayerType getPlayability() {
		return PlayerType.NOT_PLAYABLE;
	}
	
	@Override
	public final ParentalRatingSystem getRatingSystem() {
		return null;
	}
	
	@Override
	public final ParentalRating getRating() {
		return null;
	}
	
	@Override
	public final boolean isValid() {
		return false;
	}
	
	@Override
	public Vector<Content> childrenOf(final ContentType contentType) {
		return new Vector<>();
	}
	
	@Override
	public final boolean isExpanded() {
		return true;
	}
	
	/**
	 * The argument is ignored, and isExpanded always reports true.
	 */
	@Override
	public final void setExpanded(final boolean expanded) {
	}
	
	@Override
	public final String getTitle() {
		// The stored title is reachable through getMetadata(MetadataField.TITLE), not through this
		// method.
		return "";
	}
	
	@Override
	public final String getLegacyId() {
		return "";
	}
	
	@Override
	public final String getUrl() {
		return "";
	}
	
	@Override
	public final boolean isLive() {
		return false;
	}
	
	@Deprecated
	public final Vector<Content> getAvailableItems() {
		// Collects live direct items plus the live children of any non-live container, one level
		// down only. A live container is added itself, without its children.
		final Vector<Content> availableItems = new Vector<>();
		for (final Content item : items) {
			if (item.isLive()) {
				availableItems.add(item);
			}
			else if (item instanceof Container) {
				for (final Content grandChild : ((Container) item).getChildren()) {
					if (grandChild.isLive()) {
						availableItems.add(grandChild);
					}
				}
			}
		}
		return availableItems;
	}
	
	@Deprecated
	public final int indexOfItem(final Content item) {
		// Matches by equals and returns -1 when the item is absent.
		return items.indexOf(item);
	}
}
