/*
 * Enumerates the kinds of content; INVALID is declared first, so its ordinal is zero.
 */
package com.eldelin.fuugo.model;

public enum ContentType {
    INVALID,
    PLAYLIST,
    CLIP,
    LIVESTREAM,
    PROGRAM,
    MOVIE,
    SEARCH,
    SHOW,
    APPLICATION,
    ADVERTISEMENT,
    RELATED_RSS,
    RELATED_WEB,
    RELATED_STATS,
    FEED,
    PRODUCT,
    MIXED,
}
