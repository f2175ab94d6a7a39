/*
 * A mixed-content section whose children can be looked up by playlist id. A fixed flag forces the
 * section to report itself as disabled.
 */
package com.eldelin.fuugo.base;

import com.eldelin.fuugo.sections.Section;
import com.eldelin.fuugo.callbacks.Navigator;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.ContentType;
import com.eldelin.fuugo.model.MetadataField;
import java.util.Vector;

/**
 * A mixed-content section whose items can be looked up by their playlist id.
 */
public final class PlaylistSection extends Section {

    private Vector<Content> playlistItems = new Vector<>();

    public Navigator provider = null;

    public int readTimeout = 60000;
    public int connectTimeout = 60000;

    public boolean fixed = false;

    public PlaylistSection(int id, String title) {
        // The section is created with no contents, so children come only from later additions.
        super(ContentType.MIXED, id, title, null);
    }

    @Override
    public boolean isEnabled() {
        // An unfixed section counts as enabled only while it has no children. A fixed one always
        // reports false.
        return !this.fixed ? this.getChildren().isEmpty() : false;
    }

    public Content findItemByPlaylistId(final String playlistId) {
        for (final Content item : getChildren()) {
            // Children are scanned in order and the first whose PLAYLIST_ID metadata equals the
            // argument is returned. Null comes back if none match.
            if (item.getMetadata(MetadataField.PLAYLIST_ID).equals(playlistId)) {
                return item;
            }
        }
        return null;
    }
}
