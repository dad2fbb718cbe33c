/*
 * Serializable data carriers for halls, rooms and nested games, each held in a public map whose
 * key and value types this code does not fix. Hall and Room choose a Russian or default name by
 * the current locale. PlayerRights packs permissions into an int bit mask.
 */
package com.aldetor.server;

import com.aldetor.client.resource.RS;

import java.io.Serializable;
import java.util.Map;

public class HallsGamesData implements Serializable
{
    public Map halls; // залы
    public Map rooms; // комнаты
    public Map subGames; // вложенные игры

    public static class SubgameBets implements Serializable
    {
        public float point_min;
        public float point_max;
        public float game_min;
        public float game_max;
        public float match_min;
        public float match_max;
    }

    /**
     * Each right is a single bit, so rights combine with OR: VIEW | CHAT gives 3, for which
     * canView and canChat are true and canPlay is false.
     */
    public static class PlayerRights implements Serializable
    {
        public static final int VIEW = 1;
        public static final int CHAT = 2;
        public static final int PLAY = 32;
        public static final int PLAYBET = 64;
        public static final int KICK = 512;
        public static final int BAN = 1024;

        public String playerNick;
        public long playerId;
        private int rightBits;

        public PlayerRights(int pRightBits)
        {
            rightBits = pRightBits;
        }

        public int getRightBits()
        {
            return rightBits;
        }

        public void setRightBits(int value)
        {
            rightBits = value;
        }

        public boolean canView() { return (rightBits & VIEW) != 0; }
        public boolean canChat() { return (rightBits & CHAT) != 0; }

        public boolean canPlay() { return (rightBits & PLAY) != 0; }
        public boolean canBet() { return (rightBits & PLAYBET) != 0; }

        public boolean canKick() { return (rightBits & KICK) != 0; }
        public boolean canBan() { return (rightBits & BAN) != 0; }

        /**
         * Sets or clears every bit in pFlagValue at once. With rightBits 3, setFlag(CHAT, false)
         * gives 3 & ~2 = 1, and setFlag(PLAY, true) then gives 33.
         */
        public void setFlag( int pFlagValue, boolean setOn)
        {
            if(setOn) {
                rightBits = rightBits | pFlagValue;
            } else {
                rightBits = rightBits & ~pFlagValue;
            }
        }
    }

    public static class Hall implements Serializable
    {
        public int hallId;
        public String hallName;
        public String hallNameRu;
        public Map statusRights;
        public Map betLevels;

        /**
         * Returns hallNameRu only when RS.getCurrentLocale() reports the language "ru", otherwise
         * hallName; either field is null if it was never assigned.
         */
        public String getHallName()
        {
            if( RS.getCurrentLocale().getLanguage().equals("ru"))
                return hallNameRu;
            else return hallName;
        }

        /**
         * Lists only the id, the default name and statusRights; betLevels and hallNameRu are left
         * out.
         */
        @Override
        public String toString() {
            return hallId + " " + hallName + " " + statusRights;
        }
    }

    public static class Room implements Serializable
    {
        public long roomId;
        public String roomName;
        public String roomNameRu;

        /**
         * Same locale rule as Hall.getHallName, choosing roomNameRu or roomName.
         */
        public String getRoomName()
        {
            if( RS.getCurrentLocale().getLanguage().equals("ru"))
                return roomNameRu;
            else return roomName;
        }

        @Override
        public String toString() {
            return roomId + " " + roomName;
        }
    }

    public static class SubGame implements Serializable
    {
        public int gameType;
        public Map betLevels;
    }

    @Override
    public String toString() {
        return "HallsGamesData{" +
                "halls=" + halls +
                ", rooms=" + rooms +
                ", subGames=" + subGames +
                '}';
    }
}
