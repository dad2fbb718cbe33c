/*
 * Stores the scheduling settings for a tournament: a repeat type, four Date points, two mode
 * flags, an interval and three week-related ints. All fields are set and read directly, with no
 * validation or derived values. The Date setters keep the reference they are given, and Date is
 * mutable, so a caller that later changes that Date also changes what this object returns.
 */
package com.aldetor.server.tournaments.other;

import java.util.Date;

public class TournamentSchedulingOptions {
    /**
     * Values for the type field; because int fields start at 0, a new instance reports SINGLE
     * until setType is called.
     */
    public static final int SINGLE = 0;
    public static final int DAYLY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;

    /**
     * These mode constants are ints 0 and 1, but this class stores the mode as the two booleans
     * isAtFixedTime and isWithInterval and never converts between the two forms.
     */
    public static final int AT_FIXED_TIME = 0;
    public static final int WITH_INTERVAL = 1;

    private int type;
    /**
     * All four dates start null; order among them, such as registration before start, is not
     * enforced here.
     */
    private Date startDateTime;
    private Date registrationDate;
    private Date unregistrationDeadline;
    private Date finishDate;
    /**
     * The two mode flags are separate booleans, so setting one does not clear the other.
     */
    private boolean isAtFixedTime;
    private boolean isWithInterval;
    private int interval;
    /**
     * The week fields are plain ints stored as given, with no range check.
     */
    private int weekDays;
    private int weekNumber;
    private int weekDayNumber;


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        this.startDateTime = startDateTime;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public Date getUnregistrationDeadline() {
        return unregistrationDeadline;
    }

    public void setUnregistrationDeadline(Date unregistrationDeadline) {
        this.unregistrationDeadline = unregistrationDeadline;
    }

    public boolean isAtFixedTime() {
        return isAtFixedTime;
    }

    public void setAtFixedTime(boolean atFixedTime) {
        isAtFixedTime = atFixedTime;
    }

    public boolean isWithInterval() {
        return isWithInterval;
    }

    public void setWithInterval(boolean withInterval) {
        isWithInterval = withInterval;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public int getWeekDays() {
        return weekDays;
    }

    public void setWeekDays(int weekDays) {
        this.weekDays = weekDays;
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public int getWeekDayNumber() {
        return weekDayNumber;
    }

    public void setWeekDayNumber(int weekDayNumber) {
        this.weekDayNumber = weekDayNumber;
    }

    public Date getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(Date finishDate) {
        this.finishDate = finishDate;
    }
}
