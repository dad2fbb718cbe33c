/*
 * Captures a Yahtzee game's state for one user at construction time and later rebuilds it on a
 * client table. The constructor copies the start flag, creator, players, the party snapshot for
 * that user, Dave holder and value, per-player messages, substitute flags, options and timers.
 * createTable builds the local player and table and replays all of these onto it.
 * resumeGameForSubstitute replays most of them onto an existing table.
 */
package com.aldetor.server.yahtzee;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.yahtzee.YahtzeePlayer;
import com.aldetor.client.table.yahtzee.YahtzeeTable;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameUser;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.gamefinish.SlovoOptions;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.PartySnapshot;

import java.awt.Component;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class YahtzeeGameSnapshot implements GameSnapshot{
	protected final boolean isStarted;
	protected final long creator;
	protected final Vector supervisors;
	protected final Convention convention;
	protected final Vector players;
	protected final long daveHolder;
	protected final int daveValue;
	protected final PartySnapshot party;
	protected final HashMap subs;
	protected final HashMap userMessages;
	protected final SlovoOptions options;
	protected final YahtzeeTimersSnapshot timers;
	
	public YahtzeeGameSnapshot(YahtzeeGame game,User forUser){
		isStarted=game.isStarted();
		creator=game.getCreatorUserId();
		supervisors=game.getSupervisors();
		players=game.getPlayerNames();
		convention=game.getConvention();
		// The party part depends on forUser, which is first resolved to its game user.
		party=game.getParty().getPartySnapshot(game.getGameUser(forUser));
		subs=game.getSubsNeededHashMap();
		YahtzeeGameUser daveHolderUser=game.getDaveHolder();
		// 0 stands for no Dave holder.
		if(daveHolderUser==null)daveHolder=0;else daveHolder=daveHolderUser.getUserId();
		daveValue=game.getDaveValue();
		userMessages=new HashMap();
		// Messages are keyed by user id as Long and hold resource keys, which createTable
		// translates with RS.getString.
		for(Iterator it=game.getPlayers().iterator();it.hasNext();){
			GameUser user=(GameUser)it.next();
			userMessages.put(new Long(user.getUserId()),game.getUserMessage(user));
		}
		options=game.getSlovoOptions();
		this.timers=new YahtzeeTimersSnapshot(game);
	}
	
	public Convention getConvention() {
		return convention;
	}

	public long getCreator() {
		return creator;
	}

	public Vector getPlayers() {
		return players;
	}

	public Vector getSupervisors(){
		return supervisors;
	}
	
	protected Table createSimpleTable(long pGameId,RemoteUser rem,YahtzeePlayer player,Component glass) throws Exception{
		return new YahtzeeTable(pGameId,rem,getConvention(),getPlayers(),player,getCreator(),glass);
	}

	protected YahtzeePlayer createSimplePlayer(CompleteClientGameUser user,RemoteUser rem) {
		return new YahtzeePlayer(user,getConvention().playersNumber,rem);
	}

	public Table createTable(long pGameId,RemoteUser rem,Component glass,int pos)throws Exception {
		YahtzeeTable game=null;
		try{
			// The local player is created at position pos with this connection's id, nick and
			// status, and player and table are linked before any state is replayed.
			YahtzeePlayer player=createSimplePlayer(new CompleteClientGameUser(rem.getId(),rem.getNick(),pos,true,rem.getStatus(),true),rem);
			game=(YahtzeeTable)createSimpleTable(pGameId,rem,player,glass);
			player.setTable(game);
			player.addPanel(game);
			// Replay order is the start flag, the Dave marker (only when the convention enables
			// Dave), party state, player messages, options, timers and finally substitute markers.
			if(isStarted)game.startGame();
			if(((YahtzeeConvention)getConvention()).isDave())game.moveDave(daveHolder,daveValue);
			party.updateGame(game);
			
			for(Iterator it=userMessages.keySet().iterator();it.hasNext();){
				Long userId=(Long)it.next();
				String msg=(String)userMessages.get(userId);
				game.setUserMessage(userId,RS.getString(msg));
			}
			YahtzeeUtils.getActionListTableUpdater(options).update(game);
			timers.update(game);
			BelotGameSnapshot.drawSubstituteNeededStates(game,subs);
			return game;
		}catch(Exception e){throw new TableCreatedException(game,e);}
	}
	
	/**
	 * Unlike createTable it reuses the given table, skips player messages and substitute markers,
	 * and applies the party state before the Dave marker.
	 */
	public void resumeGameForSubstitute(Table table, RemoteUser rem) throws Exception {
		if(isStarted)table.startGame();
		party.updateGame(table);
		if(((YahtzeeConvention)getConvention()).isDave())((YahtzeeTable)table).moveDave(daveHolder,daveValue);
		YahtzeeUtils.getActionListTableUpdater(options).update(table);
		timers.update((YahtzeeTable)table);
	}
}
