/*
 * Holds one subscriber's term as a user id plus start and finish timestamps. It is built either
 * from two timestamps or from a term end date and a month count; in the second case the start is
 * counted back from the end date and the finish is the end date itself.
 */
package com.aldetor.server.money;

import java.sql.Date;
import java.sql.Timestamp;

class
    AbonentDates
{
    private final long  userId;
    private final Timestamp  startTime, finishTime;

    protected AbonentDates(
        long userId, Timestamp startTime, Timestamp finishTime)
    {
        this.userId = userId;
        this.startTime = startTime;
        this.finishTime = finishTime;
    }

    /**
     * Example: termMonths 3 puts the start 90 days (7,776,000,000 ms) before termDate, and the
     * finish equals termDate.
     */
    protected AbonentDates(long userId, Date termDate, long termMonths)
    {
        this(userId, getStartData(termDate, termMonths),
                                               getFinishData(termDate));
    }

    protected long getUserId()
    {
        return userId;
    }

    public long getStartTime()
    {
        return startTime.getTime();
    }

    public long getFinishTime()
    {
        return finishTime.getTime();
    }

    //месяц считается как 30 суток
    private static Timestamp getStartData(Date termDate, long termMonths)
    {
        // The 30L makes the whole product long; a month in milliseconds (2,592,000,000) already
        // exceeds the int range.
        return new Timestamp(termDate.getTime() - (
                                            termMonths * (30L * 1000 * 3600 * 24)));
    }

    private static Timestamp getFinishData(Date termDate)
    {
        return new Timestamp(termDate.getTime());
    }
}
