/*
 * Serializable holder that carries a trip id with start, end and a specific trip date, all set
 * once by the constructor.
 */
package com.lannoro.macauwalk.model;

import java.io.Serializable;
import java.util.Date;

public class TripBundle implements Serializable {

    public long tripId;
    public Date startTime;
    public Date endTime;
    public Date tripDate;

    public TripBundle(long _tripId, Date start, Date end, Date tripDate) {
        this.tripId = _tripId;
        this.startTime = start;
        this.endTime = end;
        this.tripDate = tripDate;
    }
}
