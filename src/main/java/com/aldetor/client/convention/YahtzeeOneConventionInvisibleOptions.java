/*
 * Options for the "Yahtzee one" variant, reporting game type id 24. They supply the third settings
 * step, the party created for a game, and the client table with its local player. The third-step
 * pane is built once and reused.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeeOnePlayer;
import com.aldetor.client.table.yahtzee.YahtzeeOneTable;
import com.aldetor.client.table.yahtzee.YahtzeePlayer;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.pref.GameParty;
import com.aldetor.server.yahtzee.YahtzeeGame;
import com.aldetor.server.yahtzee.YahtzeeOneNormalParty;

import java.awt.Component;
import java.util.Vector;

public final class YahtzeeOneConventionInvisibleOptions extends YahtzeeConventionInvisibleOptions 
{
	
	public YahtzeeOneConventionInvisibleOptions() {
		super("Yahtzee one");
	}
	
	/**
	 * Calls getSecondStep first and ignores its result. The first call builds the tabbed pane;
	 * later calls keep the same pane and only regenerate its common tab from conv. conv must be a
	 * YahtzeeConvention for the cast to succeed.
	 */
	public ReplaceablePanel getThirdStep(Convention conv, ElementSelector selector, ConventionActionInitializer cai,
			ConventionWindow window, RemoteUser remoteUser, Component glass) {
		getSecondStep(conv, selector, cai, window, remoteUser, glass);
		if (step3 == null) {
			step3 = new YahtzeeOneConventionTabbedPane((YahtzeeConvention) conv, selector, cai, window, this, remoteUser, glass);
		}
		else
			step3.getCommon().regeneratePanel(conv);
		return step3;
	}
	
	public int getGameTypeId(){
		return 24;
	}
	
	
    /**
     * Both overloads ignore every argument except the game, which must be a YahtzeeGame.
     */
    public GameParty createNewParty(AbstractGame prefGame, GameUser firstLead, GameUser prik) throws Exception {
    	return new YahtzeeOneNormalParty((YahtzeeGame)prefGame);
    }

	public GameParty createNewParty(AbstractGame pGame, Convention conv) throws Exception {
		return new YahtzeeOneNormalParty((YahtzeeGame)pGame);
	}	
	
	/**
	 * Creates the local player from the remote user's id, nick and status, then the table that
	 * receives that player. The player is then linked back to the table and given it as a panel.
	 * These last two steps need the finished table, so they come after it is built.
	 */
	public Table createPlayerTable(long pGameId, RemoteUser rem, Vector pla, long cr, Component glass, 
			int playerNum, int cardCount, YahtzeeConvention conv) throws Exception
	{
		YahtzeePlayer user = new YahtzeeOnePlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), playerNum, true, rem.getStatus(), true), cardCount, rem);
		YahtzeeOneTable game = new YahtzeeOneTable(pGameId, rem, conv, pla, user, cr, glass);
		user.setTable(game);
		user.addPanel(game);
		return game;
	}
}
