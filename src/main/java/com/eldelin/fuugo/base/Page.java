/*
 * A page of a HomeScreen: a named, ordered list of sections with an integer id. The id is parsed
 * from the description when that is numeric, and is otherwise derived from the page's content the
 * first time it is asked for.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.model.MetadataField;
import java.util.Vector;

/**
 * A page of a HomeScreen, holding its sections.
 */
public final class Page {
	
	public Vector<Section> sections = new Vector<>();
	
	public final String name;
	public final int order;
	public String description = "";
	
	private int pageId = -1;
	
	@Deprecated
	private String legacyTitle = null;
	
	@Deprecated
	public Page(final String title) {
		this.name = title;
		this.order = 0;
	}
	
	public Page(final String name, final int order, final String description) {
		this.name = name;
		this.order = order;
		try {
			// An unparsable or null description leaves -1, the marker getPageId treats as "not set
			// yet".
			pageId = Integer.parseInt(description);
		}
		catch (Exception e) {
			pageId = -1;
		}
	}
	
	public String toString() {
		return "Page@name=" + name + ", sections=" + this.sections.size() + ", id=" + pageId;
	}
	
	public int getPageId() {
		
		// The id is the hash of the name followed by every section title, computed once and then
		// cached. Sections added later do not change it. A page named "News" with no sections gets
		// "News".hashCode().
		if (pageId == -1) {
			final StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append(name);
			for (final Section section : sections) {
				stringBuffer.append(section.getMetadata(MetadataField.TITLE));
			}
			pageId = stringBuffer.toString().hashCode();
		}
		return pageId;
	}
	
	public Section findSection(final int assetId) {
		
		for (final Section section : sections) {
			// This is a linear scan, so the first section with a matching id wins and null means
			// no match.
			if (section.getId() == assetId) {
				return section;
			}
		}
		return null;
	}
	
	public void addSection(final Section section) {
		sections.add(section);
	}
	
	@Deprecated
	public String getLegacyTitle() {
		return legacyTitle != null ? legacyTitle : "";
	}
}
