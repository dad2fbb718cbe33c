/*
 * Carries boolean switches for announcing a tournament in chat and by mail. Each channel has one
 * master flag, plus flags for fixed times before the start and for registration. Each setter
 * writes only its own field, and no method reads one flag to decide another, so the master flags
 * and the timed flags are independent. A new instance has every flag false, so nothing is enabled
 * until a setter is called.
 */
package com.aldetor.server.tournaments.other;

public class TournamentInformationOptions {
    /**
     * Calling setInformInChat(false) leaves informInChatBefore5Min and the other chat flags as
     * they were; any link between the master flag and the timed flags must be applied by the code
     * that reads them.
     */
    private boolean informInChat;
    private boolean informInChatBefore5Min;
    private boolean informInChatBefore15Min;
    private boolean informInChatBefore1Hour;
    private boolean informInChatBefore1Day;
    private boolean informInChatAtRegistration;
    /**
     * The offline flag exists only for chat; the mail group has no offline counterpart.
     */
    private boolean informInChatOffline;
    /**
     * The mail group has 15-minute, 1-hour, 1-day and registration flags but no 5-minute flag,
     * unlike chat.
     */
    private boolean informByMail;
    private boolean informByMailBefore15Min;
    private boolean informByMailBefore1Hour;
    private boolean informByMailBefore1Day;
    private boolean informByMailAtRegistration;

    /**
     * Each getter returns its stored field unchanged; this class keeps no computed or combined
     * state.
     */
    public boolean isInformInChat() {
        return informInChat;
    }

    public void setInformInChat(boolean informInChat) {
        this.informInChat = informInChat;
    }

    public boolean isInformInChatBefore5Min() {
        return informInChatBefore5Min;
    }

    public void setInformInChatBefore5Min(boolean informInChatBefore5Min) {
        this.informInChatBefore5Min = informInChatBefore5Min;
    }

    public boolean isInformInChatBefore15Min() {
        return informInChatBefore15Min;
    }

    public void setInformInChatBefore15Min(boolean informInChatBefore15Min) {
        this.informInChatBefore15Min = informInChatBefore15Min;
    }

    public boolean isInformInChatBefore1Hour() {
        return informInChatBefore1Hour;
    }

    public void setInformInChatBefore1Hour(boolean informInChatBefore1Hour) {
        this.informInChatBefore1Hour = informInChatBefore1Hour;
    }

    public boolean isInformInChatBefore1Day() {
        return informInChatBefore1Day;
    }

    public void setInformInChatBefore1Day(boolean informInChatBefore1Day) {
        this.informInChatBefore1Day = informInChatBefore1Day;
    }

    public boolean isInformInChatAtRegistration() {
        return informInChatAtRegistration;
    }

    public void setInformInChatAtRegistration(boolean informInChatAtRegistration) {
        this.informInChatAtRegistration = informInChatAtRegistration;
    }

    public boolean isInformInChatOffline() {
        return informInChatOffline;
    }

    public void setInformInChatOffline(boolean informInChatOffline) {
        this.informInChatOffline = informInChatOffline;
    }

    public boolean isInformByMail() {
        return informByMail;
    }

    public void setInformByMail(boolean informByMail) {
        this.informByMail = informByMail;
    }

    public boolean isInformByMailBefore15Min() {
        return informByMailBefore15Min;
    }

    public void setInformByMailBefore15Min(boolean informByMailBefore15Min) {
        this.informByMailBefore15Min = informByMailBefore15Min;
    }

    public boolean isInformByMailBefore1Hour() {
        return informByMailBefore1Hour;
    }

    public void setInformByMailBefore1Hour(boolean informByMailBefore1Hour) {
        this.informByMailBefore1Hour = informByMailBefore1Hour;
    }

    public boolean isInformByMailBefore1Day() {
        return informByMailBefore1Day;
    }

    public void setInformByMailBefore1Day(boolean informByMailBefore1Day) {
        this.informByMailBefore1Day = informByMailBefore1Day;
    }

    public boolean isInformByMailAtRegistration() {
        return informByMailAtRegistration;
    }

    public void setInformByMailAtRegistration(boolean informByMailAtRegistration) {
        this.informByMailAtRegistration = informByMailAtRegistration;
    }
}
