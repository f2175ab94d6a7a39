/*
 * Content with a start time, an end time and a priority; Schedules reads these to decide what is
 * on air.
 */
package com.eldelin.fuugo.model;

import java.util.Date;

public interface Scheduled extends Content {
    Date getStart();
    Date getEnd();
    int getPriority();
    @Deprecated boolean isHiddenFlag();
}
