/*
 * Captures a PrefGame's server-side state for one joining user and replays it onto that user's
 * client table. The constructor copies players, convention, party and pulja snapshots, per-user
 * trick counts, move orders, opened hands and the card log. createTable builds a new PrefTable
 * from that copy, and resumeGameForSubstitute updates an existing table instead. The static
 * factories build ServerMessage objects, which run on the server against the live game, and
 * ClientMessage objects, which run on a RemoteUser's table. Some restore steps therefore finish
 * only after a round trip started by rem.send. The rename messages map ids of users who left the
 * table onto the substitute's id.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardOpponents;
import com.aldetor.client.table.CardPlayer;
import com.aldetor.client.table.InternalCards;
import com.aldetor.client.table.PrefPlayer;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.PrikupCardsPanel;
import com.aldetor.client.table.PuljaRecord;
import com.aldetor.client.table.Table;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ClientGameUser;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.User;
import com.aldetor.server.belot.BelotGameSnapshot;
import com.aldetor.server.gamesave.CardXMLLogSnapshot;
import com.aldetor.server.gamesave.XMLLog;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class PrefGameSnapshot implements GameSnapshot{
    boolean started=false;
    private final Vector players, realPlayers;
    private long creator;
    private final Vector supervisors;
    private final PrefConvention convention;
	private final PartySnapshot party;
    private final long gameId;
    private HashMap names = new HashMap();
    private XMLLog xmlLog;
    /**
     * User id (Long) to that user's trick count (Integer), filled in the constructor and read in
     * createTable to set each tricks panel.
     */
    private HashMap tricks=new HashMap();
    private PuljaSnapshot snapshot;
    private final HashMap subs;
	/**
	 * Per-game move orders copied by GameSnapshotUtils.getAllOrders and written back by
	 * updateAllOrders only when resuming for a substitute.
	 */
	private HashMap orders;
	private final long userPlaying;
	private final int userPlayingTimeLeft;
	/**
	 * Hands of seats played by someone at the constructor's pPos, opened on the client so that
	 * player can play them.
	 */
	private final Vector openCardsForPlay;
	private final Vector blockedCards;
	private final RazbojnikPlayedGamesSnapshot razbojnikScore;
	private final CardXMLLogSnapshot logSnapshot;

	/**
	 * started decides whether the table is started with realPlayers (names without Bolvan); pPos
	 * selects which taken-over hands are opened. Party state is taken as seen by newUser's
	 * GameUser.
	 */
	public PrefGameSnapshot(PrefGame prefGame, User newUser, boolean started, int pPos){
        this.started=started;
        subs=prefGame.getSubsNeededHashMap();
        gameId=prefGame.getId();
        convention = (PrefConvention) prefGame.getConvention();
        supervisors = prefGame.getSupervisors();
        players = prefGame.getPlayerNames();
        realPlayers = prefGame.getPlayerNamesWithoutBolvan();
        party = prefGame.getParty().getPartySnapshot(prefGame.getGameUser(newUser));
        creator = prefGame.getCreatorUserId();
        // A failure while getting or calculating the pulja snapshot is printed and construction
        // continues, so snapshot may be left unset or uncalculated.
        try{
            snapshot=prefGame.getParty().getPuljaSnapshot(false);
            PrefGameUser first = (PrefGameUser) prefGame.getFirstLead();
            // The pulja is calculated relative to the seat before the first lead, found by
            // getPrev, together with the convention's shot setting.
            snapshot.calculate(getPrev(prefGame, first), convention.shot);
        }catch(Exception e){
            e.printStackTrace();
        }
        // Only GameUser entries are recorded; the cast on the trick count assumes each such entry
        // is also a PrefGameUser.
        for(int i=0; i<prefGame.getPlayers().size(); i++){
            if(prefGame.getPlayers().get(i) instanceof GameUser){
                GameUser user=(GameUser) prefGame.getPlayers().get(i);
                long userId=user.getUserId();
                String msg=prefGame.getUserMessage(user);
                names.put(new Long(userId), msg);
                int tr= ((PrefGameUser)prefGame.getPlayers().get(i)).getTricks();
                tricks.put(new Long(userId), new Integer(tr));
            }
        }
	    logSnapshot = prefGame.getCardXMLLog().getSnapshot(prefGame);
        xmlLog=prefGame.getXmlLog();
        orders = GameSnapshotUtils.getAllOrders(prefGame);
        // Zero stands for no user currently to move.
        userPlaying = prefGame.getCurrentUserPlaying()==null ? 0 : prefGame.getCurrentUserPlaying().getUserId();
        userPlayingTimeLeft = (int) prefGame.getMoveTimeLeft();
        openCardsForPlay = new Vector();
        Iterator it = prefGame.getPlayers().iterator();
        while(it.hasNext()){
        	Object o = it.next();
        	if(o instanceof PrefGameUser){
        		PrefGameUser user = (PrefGameUser) o;
        		// Only users with a nonzero played-by id, whose played-by position equals pPos,
        		// have their cards kept.
        		if(user.getPlayedById() != 0){
        			if(user.getPlayedByPosition(prefGame) == pPos){
        				openCardsForPlay.add(user.getPlayerCards());
        			}
        		}
        	}
        }
        // The list from getPlayersCanLead is later handed to activateCards on the client table.
        blockedCards = prefGame.getParty().getPlayersCanLead();
        razbojnikScore = new RazbojnikPlayedGamesSnapshot(prefGame);
    }
	// Finds the player seated before the given user, wrapping around and skipping Bolvan seats.
	private PrefGameUser getPrev(PrefGame pref, PrefGameUser user){
		// Each entry is cast to PrefGameUser, so every player must be one; null is returned when
		// the user's id is not at the table.
		for(int i=0; i<pref.getPlayers().size(); i++){
            PrefGameUser u = (PrefGameUser) pref.getPlayers().get(i);
        	if(u.getUserId() == user.getUserId()){
            	// Example with three seats and the user at index 0: i becomes -1 and wraps to 2;
            	// if seat 2 is a Bolvan, the loop steps on to seat 1.
            	do{
            		i--;
            		if(i < 0){
            			i = pref.getPlayers().size() - 1;
            		}
            		u = (PrefGameUser) pref.getPlayers().get(i);
            	}while(u instanceof Bolvan);
            	return u;
            }
		}
		return null;
	}
	@Override
    public Convention getConvention() {
        return convention;
    }

    @Override
    public Vector getPlayers() {
        return players;
    }

    @Override
    public long getCreator() {
        return creator;
    }

    @Override
    public Vector getSupervisors() {
        return supervisors;
    }

    /**
     * Builds a new client table for rem at seat pos and restores the captured state in order:
     * party, optional XML log, card log, substitute marks, trick panels, pulja, opened hands,
     * active cards and razbojnik score. It then asks the server to refresh the finish-game button
     * and the prikup panel. Any exception is rethrown as TableCreatedException carrying the table
     * built so far, which is null if the PrefTable constructor itself failed.
     */
    @Override
    public Table createTable(long pGameId, RemoteUser rem, Component glass, int pos) throws Exception{
        PrefTable game=null;
        try{
            PrefPlayer user=new PrefPlayer(new CompleteClientGameUser(rem.getId(), rem.getNick(), pos, true,rem.getStatus(), true), convention.playersNumber, rem, pGameId);
            game=new PrefTable(pGameId, rem, convention, players, user, creator, glass, -1);

            game.removeKickButton();

            user.setTable(game);
            user.addPanel(game);

            if(started){
                game.startGame(realPlayers);
            }

        party.updateGame(game);
        if(xmlLog != null){
        	xmlLog.updateTable(game);
        }
        logSnapshot.restore(game);

        game.getButtonPanel().refreshButtons();

        // The substitute marks drawn from subs are followed by a message clearing the mark for
        // rem's own id.
        BelotGameSnapshot.drawSubstituteNeededStates(game, subs);
        rem.send(BelotGameSnapshot.noSubstituteNeededFor(gameId, rem.getId()));
        Enumeration e=game.getOpponents().getOpponentHashtable().elements();
        while(e.hasMoreElements()){
            CardOpponent info=(CardOpponent) e.nextElement();
            // Opponents with a table number of -1 are not seated and get no tricks panel.
            if(info.getNumberInTable()!=-1){
                Component[] c=game.supDropArea.getComponents();
                boolean alreadyIn=false;
                // The scan keeps a tricks panel that is already in supDropArea from being added a
                // second time.
                for(int i=0; i<c.length; i++){
                    if(c[i].equals(info.getTricksPanel())){
                        alreadyIn=true;
                        break;
                    }
                }
                if(!alreadyIn)
                    game.supDropArea.add(info.getTricksPanel(), CardOpponents.getConstraint(game.getOpponents().getLocations()[info.getNumberInTable()]));
                // Each seated opponent's id must be a key in tricks; a missing key makes intValue
                // fail, and the failure surfaces as TableCreatedException.
                int tr=((Integer) tricks.get(new Long(info.getUserId()))).intValue();
                info.getTricksPanel().setTricks(tr);
            }
        }
        int tr=((Integer) tricks.get(new Long(game.getPlayer().getHeadPanel().getUserId()))).intValue();
        ((CardPlayer) game.getPlayer()).getTricksPanel().setTricks(tr);


        game.updatePulja(snapshot);

        Iterator it = openCardsForPlay.iterator();
        while(it.hasNext()){
        	PlayerCards cards = (PlayerCards) it.next();
            game.openUserCardsForPlay(cards);
        }
        game.activateCards(blockedCards);
        razbojnikScore.restore(game);
        rem.send(requestForUpdateFinishGameButton(pGameId));
        rem.send(updatePrikupCardsPanel(pGameId));
        return game;
        }catch(Exception e){
            throw new TableCreatedException(game, e);
        }
    }

    /**
     * Runs on the server and returns silently if the game is gone, the party has no prikup cards,
     * or either of the first two prikup cards is null. Otherwise it sends the cards back over the
     * same connection. The cast to NormalPrefParty assumes that party type.
     */
    public static ServerMessage updatePrikupCardsPanel(final long gameId){
        return new ServerMessage(){
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                AbstractGame game = server.getGame(gameId);
                if(game == null){
                    return;
                }
                PrefGame prefGame=(PrefGame) game;
                NormalPrefParty party = (NormalPrefParty) prefGame.getParty();
                InternalCards prikupCards = party.getPrikupCards();
                if(prikupCards == null){
                    return;
                }
                if(prikupCards.getInternalCard()[0] == null){
                    return;
                }
                if(prikupCards.getInternalCard()[1] == null){
                    return;
                }
                connection.send(updatedPrikupCardsPanel(gameId, prikupCards));
            }
        };
    }

    /**
     * Runs on the client and refreshes the prikup panel only when both the table and its panel
     * exist.
     */
    private static ClientMessage updatedPrikupCardsPanel(final long gameId, final InternalCards prikupCards){
        return new ClientMessage(){
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                PrefTable table=(PrefTable) remoteUser.getTable(gameId);
                if(table == null){
                    return;
                }
                PrikupCardsPanel panel = table.getPrikupCardsPanel();
                if(panel == null){
                    return;
                }
                panel.refresh(prikupCards);
            }
        };
    }

    /**
     * Runs on the server and makes the live game refresh its player button panels; the game id
     * must still resolve to a PrefGame.
     */
    private static ServerMessage requestForUpdateFinishGameButton(final long gameId){
        return new GameServerMessage(){
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PrefGame game = (PrefGame) server.getGame(gameId);
                game.updatePlayerButtonPanel();
            }
            @Override
            public long getGameId() {
                return gameId;
            }
        };
    }
    /**
     * Reuses an existing table for a substitute instead of building one. It restores orders,
     * tricks-panel placement, opened hands, active cards and the razbojnik score, but not trick
     * counts. Pulja, user messages, additions and opponent names come later from the server
     * through the messages sent here.
     */
    @Override
    public void resumeGameForSubstitute(Table prefGame, RemoteUser rem) throws Exception{
        PrefTable game=(PrefTable) prefGame;
        if(started){
            game.startGame(realPlayers);
        }
        party.updateGame(game);
        
        GameSnapshotUtils.updateAllOrders(game, orders);
        // Sent before the pulja request so results on the server already carry the substitute's id
        // when the pulja is broadcast.
        rem.send(renameOpponentServerMessage(gameId, rem.getId(), rem.getNick()));
        Enumeration e=game.getOpponents().getOpponentHashtable().elements();
        while(e.hasMoreElements()){
            CardOpponent info=(CardOpponent) e.nextElement();
            if(info.getNumberInTable()!=-1){
                Component[] c=game.supDropArea.getComponents();
                boolean alreadyIn=false;
                for(int i=0; i<c.length; i++){
                    if(c[i].equals(info.getTricksPanel())){
                        alreadyIn=true;
                        break;
                    }
                }
                if(!alreadyIn)
                    game.supDropArea.add(info.getTricksPanel(), CardOpponents.getConstraint(game.getOpponents().getLocations()[info.getNumberInTable()]));
            }
        }
	    rem.send(TableUserMessageFactory.updateUserMessagesFor(gameId, rem.getId()));
        rem.send(TableUserMessageFactory.restoreAddingsForPref(gameId, rem.getId()));

        Iterator it = openCardsForPlay.iterator();
        while(it.hasNext()){
        	PlayerCards cards = (PlayerCards) it.next();
            game.openUserCardsForPlay(cards);
        }
        game.activateCards(blockedCards);
        razbojnikScore.restore(game);

        rem.send(BelotGameSnapshot.renameOpponentServerMessage(gameId));
        rem.send(getPuljaSnapshotMessage(gameId));
        rem.send(requestForUpdateFinishGameButton(gameId));
    }
    /**
     * Runs on the server: a non-null pulja is broadcast to every table of the game, and the button
     * panels are refreshed in either case.
     */
    private static ServerMessage getPuljaSnapshotMessage(final long gameId){
        return new GameServerMessage(){
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PrefGame game=(PrefGame) server.getGame(gameId);

                PuljaSnapshot pulja = game.getPulja(false);
                if(pulja != null){
                    game.sendToEveryone(updatePuljaSnapshotMessage(gameId, pulja));
                }

                game.updatePlayerButtonPanel();
            }

            @Override
            public long getGameId() {
                return gameId;
            }
        };
    }
    /**
     * Tables that are not PrefTable ignore the update.
     */
    private static ClientMessage updatePuljaSnapshotMessage(final long gameId, final PuljaSnapshot pulja){
        return new ClientMessage(){
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                Table table=remoteUser.getTable(gameId);
                if(table instanceof PrefTable){
                    PrefTable prefTable=(PrefTable) table;
                    prefTable.updatePulja(pulja);
                }
            }
        };
    }
    /**
     * Runs on the server. pl holds the ids of all current players, and every player must be a
     * GameUser. vists collects every id that appears as a key in any PrefGameUser's visti. Each
     * collected id not in pl is renamed to toUser in every PrefGameUser. Example: players 1, 2 and
     * 4 with visti keys 1, 2 and 3 and toUser 4 gives a rename of 3 to 4. The pulja is then
     * broadcast with pl.
     */
    private static ServerMessage renameOpponentServerMessage(final long gameId, final long toUser, final String toLogin){
        return new GameServerMessage(){
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                PrefGame game=(PrefGame) server.getGame(gameId);
                Vector pl=new Vector();
                for(int i=0; i<game.getPlayers().size(); i++){
                    pl.add(new Long(((GameUser) game.getPlayers().get(i)).getUserId()));
                }
                HashMap vists = new HashMap();
                for(int i=0; i<game.getPlayers().size(); i++){
                	Object o = game.getPlayers().get(i);
                	if(o instanceof PrefGameUser){
                	    PrefGameUser user = (PrefGameUser) o;
                	    Enumeration e = user.result.visti.keys();
                	    while(e.hasMoreElements()){
                	    	Long userId = (Long) e.nextElement();
                	    	vists.put(userId, new Boolean(true));
                	    }
                	}
                }
            	// Users with vists who are no longer at the table are renamed to the substitute
            	Iterator it = vists.keySet().iterator();
            	while(it.hasNext()){
            		Long userId = (Long) it.next();
            		if(!pl.contains(userId)){
                        for(int i=0; i<game.getPlayers().size(); i++){
                        	Object o = game.getPlayers().get(i);
                        	if(o instanceof PrefGameUser){
                        		PrefGameUser user = (PrefGameUser) o;
                        		user.renameUser(userId.longValue(), toUser);
                        	}
                        }
            		}
            	}
                PuljaSnapshot pulja = game.getPulja(false);
                game.sendToEveryone(renameOpponentClientMessage(gameId, pl, toUser, toLogin, pulja));
            }

            @Override
            public long getGameId() {
                return gameId;
            }
        };
    }
    /**
     * For each pulja record whose id is absent from pl, the played-games panel and pulja are
     * renamed before the record's own id is overwritten, because both calls still read the old id
     * from the record.
     */
    private static ClientMessage renameOpponentClientMessage(final long gameId, final Vector pl, final long toUser, final String toLogin, final PuljaSnapshot pulja){
        return new ClientMessage(){
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                PrefTable table=(PrefTable) remoteUser.getTable(gameId);
                Vector v = table.getPulja().players;
                for(int i=0; i<v.size(); i++){
                    PuljaRecord  pr = (PuljaRecord) v.get(i);
                    if(!pl.contains(new Long(pr.getUserId()))){
                        if(null!=table.playedGamesPanel) table.playedGamesPanel.rename(pr.getUserId(), new ClientGameUser(toUser, toLogin, 0, false, false));
                        table.getPulja().renamePlayer(pr.getUserId(), toUser);
                        pr.setUserId(toUser);
                    }
                }
                table.updatePulja(pulja);
                table.log.changeOneName(pl, toLogin);
            }
        };
    }
    /**
     * Collects each player's user message keyed by user id; when the message is null, the entry is
     * keyed by toUser instead. The map is sent only to the requesting connection's user.
     */
    public static ServerMessage restoreUserMessagesServerMessage(final long gameId, final long toUser){
        return new GameServerMessage(){
            @Override
            public void process(Server server, ConnectionWithClient connection) throws Exception {
            	AbstractGame game = server.getGame(gameId);
                HashMap names = new HashMap();
                for(int i=0; i<game.getPlayers().size(); i++){
                    GameUser user=(GameUser) game.getPlayers().get(i);
                    long userId=user.getUserId();
                    String msg=game.getUserMessage(user);
                    if(msg == null){
                        userId=toUser;
                        msg=game.getUserMessage(user);
                    }
                    names.put(new Long(userId), msg);
                }
                connection.user.send(restoreUserMessagesClientMessage(gameId, names));
            }

            @Override
            public long getGameId() {
                return gameId;
            }
        };
    }
    /**
     * Sets each received message on the table by user id; the table for gameId must exist.
     */
    public static ClientMessage restoreUserMessagesClientMessage(final long gameId, final HashMap names){
        return new ClientMessage(){
            @Override
            public void process(RemoteUser remoteUser) throws Exception {
                Table table = remoteUser.getTable(gameId);
                Iterator it=names.keySet().iterator();
                while(it.hasNext()){
                    Long userId=(Long) it.next();
                    String msg = (String) names.get(userId);
                    table.setUserMessage(userId, msg);
                }
            }
        };
    }
}
