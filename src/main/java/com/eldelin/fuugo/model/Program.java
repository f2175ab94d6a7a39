/*
 * Container with a start time and an air date, links to the previous and next Scheduled entries,
 * and a lookup of scheduled entries between two dates.
 */
package com.eldelin.fuugo.model;

import java.util.Date;
import java.util.Vector;

public interface Program extends Container {

    Vector<Scheduled> findBetween(Date start, Date end);
    void setStart(Date start);
    void setEnd(Date end);

    Date getStart();
    boolean isFeatured();
    String getSubtitle();
    Scheduled getNext();
    Scheduled getPrevious();
    Date getAirDate();
}
