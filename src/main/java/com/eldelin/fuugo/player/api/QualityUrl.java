/*
 * Immutable quality, URL and label triple with optional mutable PlayerParams; equality depends
 * only on quality and URL.
 */
package com.eldelin.fuugo.player.api;

import java.io.Serializable;

public final class QualityUrl implements Serializable {
    
    public final Quality quality;
    public final String url;
    public final String label;
    public PlayerParams params;
    
    public QualityUrl(Quality q, String url, String label) {
        this.quality = q;
        this.url = url;
        this.label = label;
    }

    @Override
    public String toString() {
        return "QualityUrl@quality="+quality+", url="+url;
    }

    /**
     * params stays null until it is assigned, so check this before reading it.
     */
    public boolean hasParams() {
        return params != null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof QualityUrl)) {
            return false;
        }
        QualityUrl rhs = (QualityUrl) o;
        // Label and params are ignored; compareTo returns 0 exactly for equal strings, and a null
        // url on either side throws NullPointerException.
        return quality == rhs.quality && this.url.compareTo(rhs.url) == 0;
    }

    @Override
    public int hashCode() {
        // The hash is built from quality and url, the fields equals compares, with the usual 17/31
        // scheme; a null url throws NullPointerException.
        int result = 17;
        result = 31 * result + quality.hashCode();
        result = 31 * result + url.hashCode();
        return result;
    }

}
