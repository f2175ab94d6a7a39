/*
 * MetadataFormatter that returns an empty title and subtitle for every item, never reading the
 * item, so null is accepted too.
 */
package com.eldelin.fuugo.core.utils;

import com.eldelin.fuugo.player.api.MetadataFormatter;
import com.eldelin.fuugo.player.api.PlayableMediaItem;

public final class EmptyLabelProvider implements MetadataFormatter {
    @Override
    public final String formatTitle(final PlayableMediaItem item) {
        return "";
    }

    @Override
    public final String formatSubtitle(final PlayableMediaItem item) {
        return "";
    }
}
