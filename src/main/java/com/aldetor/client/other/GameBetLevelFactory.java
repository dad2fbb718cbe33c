/*
 * Resolves bet-level limits from three tables passed to the constructor. The first is a map from
 * bet level id to a map from game subtype to BetLevelForGame. The others are a list of hall and
 * level pairs and a list of player status and level pairs, and all three are kept by reference.
 * getWorkingLevel uses the player's level when the hall lists it and otherwise falls back to the
 * hall's lowest listed level. getBetLevelForGameWithPlayer feeds that level into the two-step map
 * lookup. The static checkUserValid works through a Server instead. It picks the match, game or
 * point maximum that applies to the convention and compares the price with it.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BuraConvention;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.DurakConvention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.convention.XoConvention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.server.BetLevelForGame;
import com.aldetor.server.BetLevelForHall;
import com.aldetor.server.BetLevelForPlayer;
import com.aldetor.server.Server;
import com.aldetor.server.gammon.GammonConvention;

import java.util.HashMap;
import java.util.Vector;

public class GameBetLevelFactory {
    private HashMap m_gameBetLevels;
    private Vector m_hallsBetLevels;
    private Vector m_playersBetLevels;

    public GameBetLevelFactory(HashMap gameBetLevels, Vector hallsBetLevels, Vector playersBetLevels) {

        // The lock on gameBetLevels covers only these assignments and is released once the fields
        // are set.
        synchronized (gameBetLevels) {
            m_gameBetLevels = gameBetLevels;
            m_hallsBetLevels = hallsBetLevels;
            m_playersBetLevels = playersBetLevels;
        }

    }

    /**
     * Example: if the player's status maps to level 3 and hall 7 lists 3, the result is 3. If hall
     * 7 lists only 2 and 5, the result is 2. An unknown status gives -1, so the hall's lowest
     * level is used unless the hall lists -1.
     */
    public long getWorkingLevel(long playerStatusId, long hallId) {
        long playerBetLevel = getBetLevelForPlayer(playerStatusId);
        if (isBetLevelInHall(hallId, playerBetLevel))
            return playerBetLevel;
        return getHallBetLevel(hallId);
    }

    public BetLevelForGame getBetLevelForGameWithPlayer(long statusId, long hallId, long gameSubtype) {
        return getBetLevelForGame(getWorkingLevel(statusId, hallId), gameSubtype);

    }

    public BetLevelForGame getBetLevelForGame(long betLevel, long gameSubtype) {
        // Keys are Long objects. An unknown bet level leaves h null, and the next line then throws
        // NullPointerException. An unknown subtype returns null.
        HashMap h = (HashMap) m_gameBetLevels.get(new Long(betLevel));
        return (BetLevelForGame) h.get(new Long(gameSubtype));
    }


    /**
     * A linear scan that returns true on the first entry matching both the hall and the level.
     */
    public boolean isBetLevelInHall(long hallId, long betLevelId) {
        for (int i = 0; i < m_hallsBetLevels.size(); i++) {
            BetLevelForHall h = (BetLevelForHall) m_hallsBetLevels.get(i);
            if (hallId == h.getHallId() && betLevelId == h.getBetLevelId())
                return true;
        }

        return false;
    }

    public long getHallBetLevel(long hallId) {
        // If no entry names the hall, Long.MAX_VALUE is returned unchanged.
        long min = Long.MAX_VALUE;
        for (int i = 0; i < m_hallsBetLevels.size(); i++) {
            BetLevelForHall h = (BetLevelForHall) m_hallsBetLevels.get(i);
            if (h.getHallId() == hallId)
                min = Math.min(min, h.getBetLevelId());
        }

        return min;
    }

    public long getBetLevelForPlayer(long statusId) {
        for (int i = 0; i < m_playersBetLevels.size(); i++) {
            BetLevelForPlayer bl = (BetLevelForPlayer) m_playersBetLevels.get(i);
            // If a status appears more than once, the first entry wins.
            if (bl.getStatusId() == statusId)
                return bl.getBetLevelId();
        }

        return -1;  // Not found
    }



    public static boolean checkUserValid( Server server, long statusId, Convention convention, double gamePrice)
            throws Exception
    {
        // The level comes from the server, not from this instance's tables. A level of 0 rejects
        // the user at once.
        long playerBetLevel = server.getBetLevelForPlayer(statusId);
        double max = 0.0;
        long subtype = convention.type.getGameTypeId();

        if (playerBetLevel == 0)
            return false;

        BetLevelForGame betLevel = server.getBetLevelForGame( playerBetLevel,subtype );

        if (convention instanceof GammonConvention)
        {
        	  GammonConvention c = (GammonConvention)convention;
        		
              // Money game type 1 uses the match maximum, 2 the game maximum and 3 the point
              // maximum. Any other type leaves max at 0, so only prices of 0 or less pass.
              switch ( c.moneyGameType)
              {
              case 1:
                  max = betLevel.getMatchMax();
                  break;
              case 2:
                  max = betLevel.getGameMax();
                  break;
              case 3:
                  max = betLevel.getPointMax();
                  break;
              default:
            	  max = 0;
            	  break;
              }
        }
        else if (convention instanceof PrefConvention)
        {
        	
            // Pref and Bura always use the point maximum, and Durak and Xo always use the game
            // maximum.
            max = betLevel.getPointMax();
        }
        else if (convention instanceof BelotConvention)
        {
        	BelotConvention c = (BelotConvention)convention;
        	
            // Belot uses the same 1, 2, 3 mapping. Other types leave max at its initial 0.0.
            switch ( c.moneyGameType)
            {
            case 1:
                max = betLevel.getMatchMax();
                break;
            case 2:
                max = betLevel.getGameMax();
                break;
            case 3:
                max = betLevel.getPointMax();
                break;
            }
        }
        else if (convention instanceof DurakConvention )
        {
            max = betLevel.getGameMax();
        }
        else if ( convention instanceof BuraConvention )
        {
            max = betLevel.getPointMax();
        }
        else if ( convention instanceof YahtzeeConvention )
        {
            YahtzeeConvention c = (YahtzeeConvention)convention;
        	
            // Only types 2 and 3 are mapped for Yahtzee, and any other type keeps max at 0.
            switch(c.getMoneyGameType())
            {
            case 2:
                max = betLevel.getGameMax();
                break;
            case 3:
                max = betLevel.getPointMax();
                break;
            }
        }
        else if ( convention instanceof XoConvention )
        {
            max = betLevel.getGameMax();
        }
        else
        	throw new Exception("Bad game!!!");
        	

        // The comparison is inclusive. For example, with max 50.0 a price of 50.0 passes and 50.01
        // fails.
        return gamePrice <= max;
    }
    
}
