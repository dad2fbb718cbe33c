/*
 * Holds access settings for one tournament: int level fields, chat permission flags, and min and
 * max values for parties count and rating. All of them are set and read through plain setters and
 * getters with no checks between them. The status constants name bit positions, and isAllowed
 * tests whether an int mask has the bit for a given status. A new instance starts with every int
 * at 0 and every flag false.
 */
package com.aldetor.server.tournaments.other;

public class TournamentAccessOptions {
    /**
     * Status ids that isAllowed uses as bit positions: ANY is bit 0 (value 1), GUEST bit 2 (4),
     * PLAYER bit 3 (8), ALERATOR bit 4 (16), MASTER bit 5 (32) and VIP bit 6 (64).
     */
    public static final int GUEST = 2;
    public static final int PLAYER = 3;
    public static final int ALERATOR = 4;
    public static final int MASTER = 5;
    public static final int VIP = 6;
    public static final int ANY = 0;

    private int participate;
    private int individualSupervision;
    private int closedSupervision;
    private int chatInRoom;
    private int viewInfo;
    private boolean allowChatForPlayers;
    private boolean allowChatForSupervisors;
    private boolean allowChatForOpponents;
    private boolean allowPrivateChat;
    /**
     * Min and max are separate fields, and each setter stores any int, so nothing in this class
     * keeps min at or below max.
     */
    private int minPartiesCount;
    private int maxPartiesCount;
    private int minRating;
    private int maxRating;

    public int getParticipate() {
        return participate;
    }

    public void setParticipate(int participate) {
        this.participate = participate;
    }

    public int getIndividualSupervision() {
        return individualSupervision;
    }

    public void setIndividualSupervision(int individualSupervision) {
        this.individualSupervision = individualSupervision;
    }

    public int getClosedSupervision() {
        return closedSupervision;
    }

    public void setClosedSupervision(int closedSupervision) {
        this.closedSupervision = closedSupervision;
    }

    public int getChatInRoom() {
        return chatInRoom;
    }

    public void setChatInRoom(int chatInRoom) {
        this.chatInRoom = chatInRoom;
    }

    public int getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(int viewInfo) {
        this.viewInfo = viewInfo;
    }

    public boolean isAllowChatForPlayers() {
        return allowChatForPlayers;
    }

    public void setAllowChatForPlayers(boolean allowChatForPlayers) {
        this.allowChatForPlayers = allowChatForPlayers;
    }

    public boolean isAllowChatForSupervisors() {
        return allowChatForSupervisors;
    }

    public void setAllowChatForSupervisors(boolean allowChatForSupervisors) {
        this.allowChatForSupervisors = allowChatForSupervisors;
    }

    public boolean isAllowChatForOpponents() {
        return allowChatForOpponents;
    }

    public void setAllowChatForOpponents(boolean allowChatForOpponents) {
        this.allowChatForOpponents = allowChatForOpponents;
    }

    public boolean isAllowPrivateChat() {
        return allowPrivateChat;
    }

    public void setAllowPrivateChat(boolean allowPrivateChat) {
        this.allowPrivateChat = allowPrivateChat;
    }

    public int getMinPartiesCount() {
        return minPartiesCount;
    }

    public void setMinPartiesCount(int minPartiesCount) {
        this.minPartiesCount = minPartiesCount;
    }

    public int getMaxPartiesCount() {
        return maxPartiesCount;
    }

    public void setMaxPartiesCount(int maxPartiesCount) {
        this.maxPartiesCount = maxPartiesCount;
    }

    public int getMinRating() {
        return minRating;
    }

    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public void setMaxRating(int maxRating) {
        this.maxRating = maxRating;
    }

    /**
     * Builds the single-bit mask 1<<statussId and returns true only when right has that bit set;
     * comparing against the mask equals a nonzero test for one bit. Example: PLAYER (3) gives mask
     * 8, so right 12 (binary 1100) gives 12&8 = 8 and true, while right 4 gives 0 and false. Java
     * uses only the low five bits of the shift count, so statussId 32 tests bit 0.
     */
    public boolean isAllowed(int statussId, int right){
        return ((right&(1<<statussId))==(1<<statussId));
    }
}
