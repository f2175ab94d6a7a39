/*
 * Extends the base item with four date windows (availability, purchase, recording and live) and a
 * separate table of recording URLs. Each predicate checks one window against the server time from
 * WallClock, either through isWithin or with a direct before/after test. getUrl chooses between
 * recording URLs and the base stream URLs depending on whether the live window is open. The
 * setters store each window's bounds as given.
 */
package com.eldelin.fuugo.content;

import com.eldelin.fuugo.model.MetadataField;
import com.eldelin.fuugo.model.Restrictable;
import com.eldelin.fuugo.utils.TimePosition;
import com.eldelin.fuugo.utils.WallClock;

import java.util.Date;
import java.util.Hashtable;

final class ProductEntry extends BaseMediaItem implements Restrictable {
    private Date startDate;
    private Date endDate;
    private Date recordingStart;
    private Date recordingEnd;
    private Date purchaseStart;
    private Date purchaseEnd;
    private Date liveStart;
    private Date liveEnd;
    /**
     * Keyed by the same fields as ContentParser.hlsUrlTypes, and read only by getUrl while isNew
     * is true.
     */
    private Hashtable<MetadataField,String> recordingUrls;

    ProductEntry() {
        super((byte) 0);
        startDate = null;
        endDate = null;
        recordingStart = null;
        recordingEnd = null;
        purchaseStart = null;
        purchaseEnd = null;
        liveStart = null;
        liveEnd = null;
        recordingUrls = new Hashtable<>();
    }

    ProductEntry(byte ignored) {
        this();
    }

    @Override
    public final String toString() {
        return "JceProductItem@title=" + getMetadata(MetadataField.TITLE);
    }

    @Override
    public final boolean isLive2() {
        // True only while the server time lies inside the purchase window.
        return isWithin(purchaseStart, purchaseEnd);
    }

    @Override
    public final boolean isRestricted() {
        return isWithin(startDate, endDate);
    }

    @Override
    public final boolean isRecordable() {
        // True once the availability end is before the server date; a null end gives false.
        return endDate != null && endDate.before(WallClock.getServerDate());
    }

    @Override
    public final boolean isHidden() {
        // True only when a recording start exists and is still in the future.
        return this.recordingStart != null && this.recordingStart.after(WallClock.getServerDate());
    }

    @Override
    public final boolean isSubscribed() {
        // A null recording start gives true; otherwise the result depends on whether the server
        // time lies inside the recording window.
        return this.recordingStart == null || this.recordingStart == null || isWithin(this.recordingStart, this.recordingEnd);
    }

    @Override
    public final Date getExpiry() {
        // Returns the purchase window's start bound.
        return purchaseStart;
    }

    @Override
    public final boolean isNew() {
        // Both live bounds must be set before the window test is made; if either is null the
        // result is false.
        return this.liveStart != null && this.liveEnd != null && isWithin(this.liveStart, this.liveEnd);
    }

    @Override
    public final String getUrl() {
        // While the live window is open, only recording URLs are considered and the base metadata
        // is not consulted; with none set, the result is "".
        if (isNew()) {
            for (MetadataField key : ContentParser.hlsUrlTypes) {
                String url = this.recordingUrls.get(key);
                if (url != null && !url.isEmpty()) {
                    new StringBuilder("getVideoUrl() - recording: ").append(key).append(", ").append(url);
                    return url;
                }
            }
            new StringBuilder("getVideoUrl() - WARNING - doesn't have recording  url: ").append(this);
            return "";
        } else {
            return super.getUrl();
        }
    }

    private static boolean isWithin(Date since, Date until) {
        // Gives true only when WallClock places the current time at NOW relative to the two
        // bounds.
        return WallClock.getTimePosition(since, until) == TimePosition.NOW;
    }

    final void setPurchaseWindow(Date start, Date end) {
        this.purchaseStart = start;

        this.purchaseEnd = end;
    }

    final void setAvailabilityWindow(Date start, Date end) {
        this.startDate = start;

        this.endDate = end;
    }

    final void setRecordingWindow(Date start, Date end) {
        this.recordingStart = start;

        this.recordingEnd = end;
    }

    final void setLiveWindow(Date start, Date end) {
        this.liveStart = start;

        this.liveEnd = end;
    }

    final void putRecordingUrl(MetadataField key, String url) {
        this.recordingUrls.put(key, url);
    }

}
