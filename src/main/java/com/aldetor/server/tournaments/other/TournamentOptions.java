/*
 * Groups the common, access, information and scheduling option objects for one tournament. Every
 * reference is null until its setter is called. The getters hand back the same object that was
 * stored, so a change made through a returned object is seen by every later getter call.
 */
package com.aldetor.server.tournaments.other;

public class TournamentOptions {
    private TournamentCommonOptions common;
    private TournamentAccessOptions access;
    private TournamentInformationOptions information;
    private TournamentSchedulingOptions scheduling;

    public TournamentCommonOptions getCommon() {
        return common;
    }

    public void setCommon(TournamentCommonOptions common) {
        this.common = common;
    }

    public TournamentAccessOptions getAccess() {
        return access;
    }

    public void setAccess(TournamentAccessOptions access) {
        this.access = access;
    }

    public TournamentInformationOptions getInformation() {
        return information;
    }

    public void setInformation(TournamentInformationOptions information) {
        this.information = information;
    }

    public TournamentSchedulingOptions getScheduling() {
        return scheduling;
    }

    public void setScheduling(TournamentSchedulingOptions scheduling) {
        this.scheduling = scheduling;
    }
}
