/*
 * Content with access and visibility flags, an expiry date and a new marker.
 */
package com.eldelin.fuugo.model;

import java.util.Date;

public interface Restrictable extends Content {
    boolean isLive2();
    boolean isRestricted();
    boolean isRecordable();

    boolean isHidden();
    boolean isSubscribed();
    Date getExpiry();
    boolean isNew();
}
