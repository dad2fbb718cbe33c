package com.aldetor.server.tournaments.other;

/**
 * Common options of a tournament: its id, code, names, member type, game subtype and player counts.
 */
public class TournamentCommonOptions {
    private long id;
    private String code;
    private String shortNameRu;
    private String shortNameEn;
    private String longNameRu;
    private String longNameEn;
    private int memberTypeId;
    private int gameSubtypeId;
    private int minPlayersCount;
    private int maxPlayersCount;
    private int playersNumber;
    private int winnersCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setShortNameRu(String shortNameRu) {
        this.shortNameRu = shortNameRu;
    }

    public void setShortNameEn(String shortNameEn) {
        this.shortNameEn = shortNameEn;
    }

    public void setLongNameRu(String longNameRu) {
        this.longNameRu = longNameRu;
    }

    public void setLongNameEn(String longNameEn) {
        this.longNameEn = longNameEn;
    }

    public void setMemberTypeId(int memberTypeId) {
        this.memberTypeId = memberTypeId;
    }

    public int getGameSubtypeId() {
        return gameSubtypeId;
    }

    public void setGameSubtypeId(int gameSubtypeId) {
        this.gameSubtypeId = gameSubtypeId;
    }

    public void setMinPlayersCount(int minPlayersCount) {
        this.minPlayersCount = minPlayersCount;
    }

    public void setMaxPlayersCount(int maxPlayersCount) {
        this.maxPlayersCount = maxPlayersCount;
    }

    public void setPlayersNumber(int playersNumber) {
        this.playersNumber = playersNumber;
    }

    public int getWinnersCount() {
        return winnersCount;
    }

    public void setWinnersCount(int winnersCount) {
        this.winnersCount = winnersCount;
    }
}
