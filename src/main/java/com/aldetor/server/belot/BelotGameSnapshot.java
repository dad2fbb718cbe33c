/*
 * Captures a running Belot game's server-side state in the constructor so a client table can be
 * rebuilt from it: players, pairs, pulja and its history, per-user messages and trick counts, pair
 * scores, the dave holder and value, orders, leadable cards and a card log snapshot. createTable
 * builds a new BelotTable from these fields for a joining user, while resumeGameForSubstitute
 * replays the same state onto an existing table for a substitute. Several static factories build
 * anonymous server and client messages that send pulja and log state to the other players or clear
 * a user's substitution flag.
 */
package com.aldetor.server.belot;

import com.aldetor.client.convention.BelotConvention;
import com.aldetor.client.convention.BelotDebercConventionOptions;
import com.aldetor.client.convention.Convention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.BelotPlayer;
import com.aldetor.client.table.BelotTable;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractCardGame;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.User;
import com.aldetor.server.gamesave.CardXMLLogSnapshot;
import com.aldetor.server.gamesave.XMLLog;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.pref.GameSnapshot;
import com.aldetor.server.pref.GameSnapshotUtils;
import com.aldetor.server.pref.PartySnapshot;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class BelotGameSnapshot implements GameSnapshot {
    private final PartySnapshot party;
    private final BelotConvention convention;
    private final Vector supervisors;
	private final Vector players;
	private long creator;
	/**
	 * createTable and resumeGameForSubstitute read this to decide whether the pulja and its
	 * history are replayed at all.
	 */
	boolean started = false;
	private Vector pairs;
	private BelotPulja belotPulja;
	private Vector puljaHistory;
    private long gameId;
    /**
     * Maps each seated user's id, as a Long, to that user's message string; createTable passes it
     * through RS.getString for the matching opponent.
     */
    private HashMap names = new HashMap();
	private XMLLog xmlLog;
	/**
	 * Maps each user id to the trick count that user held when the snapshot was taken.
	 */
	private HashMap tricks = new HashMap();
	/**
	 * Stays 1 until the constructor reads the game's party value.
	 */
	private int daveValue = 1;
	/**
	 * Stays null unless the game type id is 9 and a dave user is set.
	 */
	private String daveHolder = null;
	private final HashMap pairScores;
	private final HashMap subs;
	private HashMap orders;
    private final Vector blockedCards;
    private final CardXMLLogSnapshot logSnapshot;

	public BelotGameSnapshot(BelotGame prefGame, User newUser, boolean started, int pPos) {
		this.started = started;
		subs = prefGame.getSubsNeededHashMap();
        gameId = prefGame.getId();
        convention = (BelotConvention) prefGame.getConvention();
        supervisors = prefGame.getSupervisors();
        players = prefGame.getPlayerNames();
        party = prefGame.getParty().getPartySnapshot((BelotGameUser)
                prefGame.getGameUser(newUser));
        creator = prefGame.getCreatorUserId();
        pairs = prefGame.getPairs();
		pairScores = prefGame.pairsScores;
		belotPulja = prefGame.createBelotPulja((BelotParty) prefGame.getParty());
		puljaHistory = prefGame.puljaHistory;
	        // Only GameUser entries are recorded, so a seat holding any other kind of object gets
	        // no name or trick entry.
	        for (int i = 0; i < prefGame.getPlayers().size(); i++) {
        	    if (prefGame.getPlayers().get(i) instanceof GameUser) {
					GameUser user = (GameUser) prefGame.getPlayers().get(i);
					long userId = user.getUserId();
					String msg = prefGame.getUserMessage(user);
	                names.put(new Long(userId), msg);
					int tr = ((BelotGameUser) prefGame.getPlayers().get(i)).getTricks();
					tricks.put(new Long(userId),new Integer(tr));
        	    }
        	}
		    logSnapshot = prefGame.getCardXMLLog().getSnapshot(prefGame);
		// The XML log is kept only while the game is restoring state; otherwise createTable skips
		// xmlLog.updateTable.
		if (prefGame.getRestoringState()) {
		        xmlLog = ((BelotGame) prefGame).getXmlLog();
            } else {
                xmlLog = null;
            }
			daveValue = prefGame.getPartyValue();
			// game type 9 keeps track of the dave holder
			if (prefGame.getConvention().type.getGameTypeId() == 9) {
				daveHolder = ((BelotDebercConventionOptions) prefGame.getConvention().type).getDaveUser();
				if (daveHolder != null) {
					// The stored holder is the player after the dave user, not the dave user.
					daveHolder = prefGame.getNext(prefGame.getGameUser(daveHolder)).getName();
				}
		}
			orders = GameSnapshotUtils.getAllOrders(prefGame);

        blockedCards = prefGame.getParty().getPlayersCanLead();
	}

	/**
	 * Only opponents whose id has an entry in states get their icon updated with that Boolean; the
	 * others are left as they are.
	 */
	public static final void drawSubstituteNeededStates(Table table,  HashMap states) {
			Iterator iterator = table.getOpponents().getOpponentHashtable().values().iterator();
			while (iterator.hasNext()) {
				Opponent opponent = (Opponent) iterator.next();
				if (states.get(new Long(opponent.getUserId())) != null) {
					Boolean b = (Boolean) states.get(new Long(opponent.getUserId()));
					opponent.getHeadPanel().showNeedSubstituteIcon(b);
				}
			}
	}

  public Convention getConvention() {
    return convention;
  }

  public Vector getPlayers() {
    return players;
  }

  public long getCreator() {
    return creator;
  }

  public Vector getSupervisors() {
    return this.supervisors;
  }

	/**
	 * Builds the table step by step and wraps any exception in a TableCreatedException that
	 * carries the table built so far, which is null if the failure came before the BelotTable
	 * constructor returned.
	 */
	public Table createTable(long pGameId, RemoteUser rem, Component glass, int pos) throws Exception
	{
		BelotTable game = null;
		try {
		BelotPlayer user = new BelotPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true,rem.getStatus(), true),convention.playersNumber, rem);
    game = new BelotTable(pGameId, rem,convention, players, user, creator, glass);
		game.removeKickButton();
		GameSnapshotUtils.updateAllOrders(game, orders);
		for(Enumeration e=game.getOpponents().getOpponentHashtable().elements();
		e.hasMoreElements();) {
			CardOpponent info=(CardOpponent) e.nextElement();
			info.setUserMessage(RS.getString((String) names.get(new Long(info.getUserId()))));
    }
    user.setTable(game);
    user.addPanel(game);
    if (started) {
    	game.startGame(players);
	game.setupBelotPulja(belotPulja);
	// The history entries are applied in stored order, after the current pulja is set up.
	for (int i=0;i<puljaHistory.size();i++){
		BelotPulja pulja = (BelotPulja) puljaHistory.elementAt(i);
		game.updateBelotPulja(pulja);
    	}
    }
    party.updateGame(game);
    game.setPartners(pairs);
    game.showTimers(started, pairs);
    if(xmlLog != null) xmlLog.updateTable(game);
	logSnapshot.restore(game);
		// Copies each user's saved trick count onto the local player.
		Iterator it = tricks.keySet().iterator();
		while(it.hasNext()) {
		Long userId = (Long) it.next();
		int tr = ((Integer) tricks.get(userId)).intValue();
		 ((BelotPlayer) game.getPlayer()).setUserTricks(userId, tr);
		}
		rem.send(TableUserMessageFactory.restoreAddingsForBelot(pGameId, rem.getId()));
		// ps is the line index passed to updateLine, and it follows the HashMap's iteration order,
		// which is unspecified, so insertion order does not decide which pair lands on which line.
		int ps = 0;
		Iterator it1 = pairScores.keySet().iterator();
		while (it1.hasNext()) {
			String p = (String) it1.next();
			Integer i = (Integer) pairScores.get(p);
			game.belotPulja.updateLine(ps, p,-1, i == null ? 0 : i.intValue());
			ps++;
		}
		game.moveDave(daveHolder, daveValue);
		game.getButtonPanel().refreshButtons();
		// Asks the server to clear this user's substitution status, and then the icons for the
		// other users are drawn from subs.
		rem.send(noSubstituteNeededFor(gameId, rem.getId()));
		drawSubstituteNeededStates(game, subs);
		game.activateCards(blockedCards);
    } catch (Exception e) {
    throw new TableCreatedException(game, e);
    }
    return game;
  }

	/**
	 * The returned message runs on the server; if the user is no longer in the game, it does
	 * nothing.
	 */
	public static ServerMessage noSubstituteNeededFor(final long gameId,
	final long userId) {
	return new GameServerMessage() {
    	public long getGameId() {
			return gameId;
		}

    	public void process(Server server, ConnectionWithClient connection) throws Exception {
		AbstractGame game = server.getGame(gameId);
		GameUser gUser = game.getGameUser(userId);
		if (gUser != null)
		game.unsetSubstitutionStatus(gUser);
    }
  };
}

	public final void resumeGameForSubstitute(Table belotGame, RemoteUser rem) throws Exception {
		BelotTable game =(BelotTable) belotGame;
		if (started) {
			game.startGame(this.players);
			// With four players the labels are rebuilt from seat order, seats 0 and 2 on the first
			// line and seats 1 and 3 on the second, joined by a newline: players A, B, C, D give
			// "A\nC" and "B\nD". This changes the pulja objects held by the snapshot in place,
			// including the entries of the game's own history vector.
			if (players.size()==4) {
				belotPulja.set1st(((CompleteClientGameUser)players.get(0)).getName()+'\n'+((CompleteClientGameUser)players.get(2)).getName());
				belotPulja.set2nd(((CompleteClientGameUser)players.get(1)).getName()+'\n'+((CompleteClientGameUser)players.get(3)).getName());
			}
			game.setupBelotPulja(belotPulja);
			for (int i=0;i<puljaHistory.size();i++){
				BelotPulja pulja = (BelotPulja) puljaHistory.elementAt(i);
				if (players.size()==4) {
					pulja.set1st(((CompleteClientGameUser)players.get(0)).getName()+'\n'+((CompleteClientGameUser)players.get(2)).getName());
					pulja.set2nd(((CompleteClientGameUser)players.get(1)).getName()+'\n'+((CompleteClientGameUser)players.get(3)).getName());
				}
				game.updateBelotPulja(pulja);
			}
		}
		party.updateGame(game);
		game.setPartners(this.pairs);
		game.showTimers(this.started, this.pairs);
		game.moveDave(daveHolder, daveValue);
		GameSnapshotUtils.updateAllOrders(game, orders);
		// The pulja goes to the other players and the log state is sent again to everyone; the
		// last two requests come from TableUserMessageFactory for this user's id.
		rem.send(updatePuljaServerMessage(gameId, belotPulja, puljaHistory));
		rem.send(renameOpponentServerMessage(gameId));
		rem.send(TableUserMessageFactory.updateUserMessagesFor(gameId, rem.getId()));
		rem.send(TableUserMessageFactory.restoreAddingsForBelot(gameId, rem.getId()));
		int ps = 0;
		Iterator it = pairScores.keySet().iterator();
		while (it.hasNext()) {
		String p = (String) it.next();
		Integer i = (Integer) pairScores.get(p);
		// Uses the same line indexing as createTable, here with 0 as the third argument.
		game.belotPulja.updateLine(ps, p,0, i == null ? 0 : i.intValue());
		ps++;
		}
		game.activateCards(blockedCards);
	}

	/**
	 * On the server, the pulja and history are sent to every GameUser in the game except the user
	 * on the sending connection.
	 */
	private static ServerMessage updatePuljaServerMessage(final long gameId,
	final BelotPulja pulja, final Vector history) {
	return new GameServerMessage() {
    	public long getGameId() {
			return gameId;
		}

    public void process(Server server, ConnectionWithClient connection) throws Exception
    {
		AbstractGame game = server.getGame(gameId);
		Vector gameUsers = game.getPlayers();
		for (int i=0;i<gameUsers.size();i++) {
			if (gameUsers.get(i) instanceof GameUser) {
				GameUser gUser = (GameUser) gameUsers.get(i);
				if (gUser.getUser()!=connection.user)
					gUser.send(updatePuljaMessage(gameId, pulja, history));
		}
		}
    }
  };
}
	/**
	 * On the client, the pulja is set up first and then each history entry is applied in order, as
	 * in createTable.
	 */
	private static ClientMessage updatePuljaMessage(final long gameId, final BelotPulja pulja, final Vector history) {
	return new ClientMessage() {
	public void process(RemoteUser remoteUser) throws Exception {
		BelotTable table = (BelotTable) remoteUser.getTable(gameId);
		table.setupBelotPulja(pulja);
		for (int i=0;i<history.size();i++) {
			BelotPulja p = (BelotPulja) history.get(i);
			table.updateBelotPulja(p);
		}
	    }
	};
	}

    public static ServerMessage renameOpponentServerMessage(final long gameId) {
    	return new GameServerMessage() {
    	public long getGameId() {
			return gameId;
		}

    	public void process(Server server, ConnectionWithClient connection) throws Exception {
		AbstractCardGame game = (AbstractCardGame) server.getGame(gameId);
		// The log snapshot is taken when the server processes the message, so it reflects the game
		// at that moment, not at the time the message was built.
		CardXMLLogSnapshot logSnapshot = game.getCardXMLLog().getSnapshot(game);
    	game.sendToEveryone(renameOpponentClientMessage(game.getId(), logSnapshot));
       }
    };
  }

	private static ClientMessage renameOpponentClientMessage(final long gameId, final CardXMLLogSnapshot logSnapshot) {
		return new ClientMessage() {
		public void process(RemoteUser remoteUser) throws Exception {
			// The cast to PrefTable requires that the client's table for gameId is one.
			PrefTable table = (PrefTable) remoteUser.getTable(gameId);
			logSnapshot.restore(table);
		}
    	};
  }
}
