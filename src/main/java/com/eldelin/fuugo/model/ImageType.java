package com.eldelin.fuugo.model;

/**
 * Enumerates the image roles a content can offer through hasImage and imageUrlOf.
 */
public enum ImageType {
    INVALID,
    THUMBNAIL,
    PREVIEW,
    PREVIEW_WIDE,
    PREVIEW_LARGE,
    POSTER,
    POSTER_LARGE,
    ICON,
    CATEGORY,
    BACKGROUND,
    PANORAMA,
}
