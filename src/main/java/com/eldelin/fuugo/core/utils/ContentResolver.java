/*
 * Resolves a DataAddress against the pages in homeScreens and reports the outcome through
 * callback. resolveContent dispatches on the address type: page addresses are ignored, section
 * addresses go to resolveSection, and content addresses look up one item by page, section and
 * content index. Enabled items that the loader holds are taken out of it and reported as found,
 * disabled items are reported ready at once, and onContentChanged reports ready or error when the
 * loader signals a result. Each resolve registers this object as the loader's observer, and
 * beginResolve detaches it and clears the loader.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.model.Container;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.base.Page;
import com.eldelin.fuugo.base.Section;
import com.eldelin.fuugo.callbacks.ContentObserver;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.media.loader.MediaItemLoader;

import java.util.Vector;

/**
 * Takes a {@link DataAddress} and resolves the addressed content, loading it through the loader if needed.
 */
@Deprecated
public final class ContentResolver implements ContentObserver {

    /**
     * Callback passing back the resolved data.
     */
    public ContentCallback callback;

    /**
     * Decides whether containers are expanded while being resolved.
     */
    public boolean loading = false;

    /**
     * {@link Vector} with current {@link Page Pages}.
     */
    public Vector<Page> homeScreens = null;

    /**
     * Loader for content that has to be loaded first.
     */
    private Navigator loader = new MediaItemLoader();

    public ContentResolver() {
    }

    /**
     * True once homeScreens is assigned; findHomeScreen needs this, because iterating a null
     * vector throws NullPointerException.
     */
    public final boolean hasHomeScreens() {
        return homeScreens != null;
    }

    /**
     * Detaches from the loader and clears all of its items.
     */
    public final void beginResolve() {
        // Undoes the observer registration that resolveContent and resolveSection make on each
        // call, then empties the loader.
        loader.removeObserver(this);
        loader.clear();
    }

    /**
     * Returns the first page whose id equals address.page, or null when none matches; unlike
     * findSectionByIds it requires homeScreens to be non-null.
     */
    public final Page findHomeScreen(final DataAddress address) {

        for (Page page : homeScreens) {
            if (page.getPageId() == address.page) {
                return page;
            }
        }
        return null;
    }

    public final Section findSection(final DataAddress address) {
        return findSectionByIds(address.page, address.section);
    }

    /**
     * callback must be set before a section or content address is resolved; a page address (type
     * 0) returns without touching it.
     */
    public final void resolveContent(final DataAddress address) {
        new StringBuilder().append("resolveContent() - ").append(address);
        Content item;

        switch (address.addressType) {
        case 0:
            break;

        case 1:
            resolveSection(address);
            break;

        default:
            // Every type other than 0 and 1 is treated as a content address; an unknown page or
            // section gives null here and leads to the error branch below.
            item = findMediaItem(address);
            new StringBuilder().append("resolveByItem() - ").append(item);

            if (item != null) {
                // With loading set, containers are expanded now and collapsed again in
                // onContentChanged.
                if (loading) {
                    if (item instanceof Container) {
                        ((Container) item).setExpanded(true);
                    }
                }

                // An enabled item registers this object with the loader; if the loader holds the
                // item it is removed and reported as found, otherwise no callback is made here.
                if (item.isEnabled()) {
                    new StringBuilder().append("... needs to be loaded first: ").append(item);
                    loader.addObserver(this);
                    if (loader.contains(item)) {
                        loader.remove(item);
                        callback.onContentFound(item);
                    }
                } else {
                    // Disabled items skip the loader and are reported ready immediately.
                    callback.onContentReady(item);
                }
            } else {
                callback.onError("INTERNAL ERROR: unable to find content: " + address);
            }
            break;
        }
    }

    /**
     * Resolves all items of the addressed section, queueing those that have to be loaded first.
     */
    private void resolveSection(final DataAddress address) {
        Section section =
                findSectionByIds(address.page, address.section);

        new StringBuilder().append("resolveBySection() - ").append(section);
        if (section != null) {
            boolean needsLoading = false;
            Vector<Content> children;

            children = section.getChildren();
            // The observer is registered even when no child turns out to need loading.
            loader.addObserver(this);
            for (Content child : children) {
                if (loading && child instanceof Container) {
                    ((Container) child).setExpanded(true);
                }
                // Every matching child is removed, not only the first, so one pass takes all of
                // them out of the loader.
                if (child.isEnabled()
                    && loader.contains(child)) {
                    new StringBuilder().append("... needs to be loaded first: ").append(child);
                    loader.remove(child);
                    needsLoading = true;
                }
            }

            // needsLoading can only be true if a child exists, so firstElement cannot fail; e.g.
            // with children A and B where only B is in the loader, B is removed but onContentFound
            // receives A.
            if (needsLoading) {
                callback.onContentFound(children.firstElement());
            } else if (children.size() > 0) {
                callback.onContentFound(section);
            } else {
                // A section without children is reported as an error rather than as found.
                callback.onError("INTERNAL ERROR: section contains no data!");
            }
        } else {
            callback.onError("INTERNAL ERROR: unable to find section!");
        }
    }

    /**
     * address.content is used as the index passed to the section's getAt; the result is null when
     * the page or section is not found.
     */
    private Content findMediaItem(final DataAddress address) {
        Content item = null;
        Section section;

        section = findSectionByIds(address.page, address.section);
        if (section != null) {
            item = section.getAt(address.content);
        } else {
            new StringBuilder().append("findMediaItem() - WARNING - unable to find Section: ")
                    .append(address.page)
                    .append(", ").append(address.section);
        }
        return item;
    }

    /**
     * Returns null when homeScreens is unset or nothing matches. Pages sharing an id are searched
     * in order until one holds the section, so a later page with the same id can still supply it;
     * within a page the first section with the id wins.
     */
    private Section findSectionByIds(final int pageId, final int sectionId) {
        Section result = null;

        if (this.homeScreens != null) {
            for (Page home : this.homeScreens) {
                if (home.getPageId() == pageId) {
                    for (Section section : home.sections) {
                        if (section.getId() == sectionId) {
                            if (section instanceof Section) {
                                result = section;
                                break;
                            }
                        }
                    }
                    if (result != null) {
                        break;
                    }
                }
            }
            if (result == null) {
                new StringBuilder().append("findSection() - WARNING - unable to find Section: ")
                        .append(pageId)
                        .append(", ").append(sectionId);
            }
        }

        return result;
    }

    /**
     * Called by the loader once an item has been loaded.
     */
    @Override
    public final void onContentChanged(final ContentObserver observer, final Content subject, final boolean success) {
        // The observer argument is ignored; with loading on, a container expanded during resolving
        // is collapsed before the result is reported.
        new StringBuilder().append("onLoaded() - ").append(subject);
        if (loading) {
            if (subject instanceof Container) {
                ((Container) subject).setExpanded(false);
            }
        }
        if (success) {
            callback.onContentReady(subject);
        } else {
            // On failure the item's title metadata is added to the error text.
            callback.onError(
                    "INTERNAL ERROR: search failed: " + subject.getMetadata(MetadataField.TITLE));
        }
    }
}
