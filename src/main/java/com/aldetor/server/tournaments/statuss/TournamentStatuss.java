/*
 * Base for tournament status objects; each subclass reports one of the four int codes below and a
 * text for it.
 */
package com.aldetor.server.tournaments.statuss;

public abstract class TournamentStatuss {

    public static final int FUTURE = 0;
    public static final int RUNNING = 1;
    public static final int FINISHED = 2;
    public static final int CANCELED = 3;

    public abstract int getType();
    public abstract String getTypeDescription();

}
