package com.eldelin.fuugo.model;

/**
 * Enumerates the keys under which content stores metadata, read through getMetadata,
 * getIntMetadata and hasMetadata. Several constants are stream URL variants, and a few are marked
 * deprecated but remain addressable like any other key.
 */
public enum MetadataField {
    TEXTUAL_ID,
    UNIQUE_ID,
    PLAYLIST_ID,
    TITLE,
    DESCRIPTION,
    FIRST_RELEASED,
    LINK,
    CONTENT_PROVIDER,
    @Deprecated YOUTUBE_ID,
    @Deprecated URL,
    URL_HLS,
    URL_PHLS_PRIRONO,
    URL_HLS_PRIRONO,
    URL_HLS_AKAMAI,
    URL_PLAY_READY,
    PLATFORM,
    PLATFORM_ANDROID,
    ADVERTISEMENT_TYPE,
    ADVERTISEMENT_ID,
    @Deprecated PRIRONO_PAYWALL_URL,
    SUBSCRIPTION_ID_TABLE,
    ADOBE_PASS_RESOURCE_ID,
    KEYWORDS,
    SEASON_NUMBER,
    EPISODE_NUMBER,
    LOGICAL_NUMBER,
    AGE_LIMIT_REASONS,
    EPG_DAYS,
    EPG_PAST_DAYS,
    EPG_FUTURE_DAYS,
    DURATION,
    NDVR_BUFFER_SIZE,
    VIDEO_AD_ID,
    PROGRESS,
    PRICE,
    LOCATION,
}
