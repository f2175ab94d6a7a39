package com.eldelin.fuugo.media.ads;

import com.eldelin.fuugo.data.api.model.Advertising;
import com.eldelin.fuugo.model.Content;
import com.eldelin.fuugo.model.MetadataField;

/**
 * Finds the advertising of an item from its video ad id; the content model carries no frequency, so
 * every ad found has frequency 0.
 */
public final class AdvertisingManager {

    /**
     * Null for a missing item or an item without a video ad id.
     */
    public static Advertising findAdvertising(Content item) {
        // The null check comes first, and the ad id is read only when the field is present.
        if (item == null || !item.hasMetadata(MetadataField.VIDEO_AD_ID)) {
            return null;
        }
        // The metadata value is used as the ad tag unchanged.
        return new Advertising(item.getMetadata(MetadataField.VIDEO_AD_ID), 0);
    }
}
