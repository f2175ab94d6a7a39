package com.eldelin.fuugo.base;

import java.io.File;
import java.util.Vector;

/**
 * A HomeScreen: the set of pages loaded from the file at {@link #getPath()}.
 */
public final class HomeScreen {
	
	public Vector<Page> pages = new Vector<>();
	
	public String title = null;
	/**
	 * Cache lifetime in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day.
	 */
	public long cacheMillis = 1000 * 60 * 60 * 24; // 24 hours
	public String language = "";
	
	// Holds the last raw xml that was accepted by the store.
	@Deprecated
	public String localXml = null;
	
	// The channel's folder and path.
	public final String folder;
	public final String basePath;
	
	// The file name.
	private final String fileName;
	
	public HomeScreen(final String basePath, final String folder, final String fileName) {
		this.folder = folder;
		this.basePath = basePath;
		this.fileName = fileName;
	}
	
	public String toString() {
		return "HomeScreen@url=" + getPath() + ", pages=" + this.pages.size();
	}
	
	public String getPath() {
		// No separator is added between basePath and folder, so basePath must already end with
		// one. For example "/data/" + "news" + "/" + "home.xml" gives "/data/news/home.xml".
		return basePath + this.folder + File.separator + this.fileName;
	}
	
	public void addPage(final Page page) {
		pages.add(page);
	}
	
	public void removePage(final int assetId) {
		
		// Only the first page with a matching id is removed. The loop breaks right after the
		// remove, so the iterator is not advanced past a changed Vector.
		for (final Page page : pages) {
			if (page.getPageId() == assetId) {
				pages.remove(page);
				break;
			}
		}
	}
	
	/**
	 * Returns null when no page has the given id.
	 */
	public Page getPage(final int assetId) {
		
		for (final Page page : pages) {
			if (page.getPageId() == assetId) {
				return page;
			}
		}
		return null;
	}
}
