/*
 * Handles a client's request to create a new table, all inside the server's lock. The request is
 * refused when the rating is too low, when the game-creator factory won't let the user join, or
 * when the user already plays online at any table in any hall's rooms. Otherwise the user's
 * tournament registrations are removed. A game is then created with the user as first player and
 * given a fresh deck, and the user is marked as playing it. A loaded game only sends the join
 * message, while a new one is first registered in the database and sent the user's balance, plus,
 * for money games, a proschet window with a status surcharge. Last, every table's info is updated,
 * the game is registered in memory and announced to the room.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ProschetMessageFactory;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.AbstractGameCreatorFactory;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Deck;
import com.aldetor.server.GameUser;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.messages.JoinTableMessage;
import com.aldetor.server.messages.NewTableCreatedMessage;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.navigation.NavigationHall;
import com.aldetor.server.navigation.NavigationRoom;
import com.aldetor.server.rating.RatingsMessage;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 *  клиент хочет создать новый стол
 */
public class CreateTableMessage implements ServerMessage {
    /**
     * Game settings from the client, used to build the user and the game and to check rating and
     * join rules.
     */
    final Convention convention;

    //все игры на одних картах
    private Vector cards = null;
    /**
     * Marks a loaded game: it is not registered in the database, and the join message carries a
     * fixed amount instead of the user's balance.
     */
    private final boolean isLoaded;

    public CreateTableMessage(Convention conv, boolean isLoaded) {
        convention = conv;
        cards = Deck.getCards();
        this.isLoaded = isLoaded;
    }

    /**
     * обработка сообщения о создании стола
     *
     * @param server     сервер
     * @param connection соединение с клиентом
     * @throws Exception при ошибке создания
     */
    public void process(Server server, ConnectionWithClient connection) throws Exception {
        // The whole creation holds the server's monitor, so the online-at-table checks and the
        // registration don't interleave with other blocks synchronized on the same server.
        synchronized (server) {

            RatingsMessage rm = new RatingsMessage(convention, server, connection.user.getId());

            if (!rm.getPermission()) {
                connection.send(RatingsMessage.ratingTooLowMessage());
                return;
            }

            // If the factory refuses, the method returns without sending anything to the client.
            if (!new AbstractGameCreatorFactory(convention).canPlayerJoinGame(connection.user)) {
                return;
            }
            //Не дадим создать стол, если пользователь уже сидит онлайн за каким-либо столом в залах.
            
            for (Iterator iHall = server.getHallsRoomsDispatcher().getHalls().values().iterator(); iHall.hasNext(); ) {
                NavigationHall hall = (NavigationHall) iHall.next();
                // The hall with id -1 holds games without a hall, and its room collection is
                // locked while it is scanned; other halls are scanned without that lock.
                if( hall.getHallId() == -1 ) { //для игр без зала
                    synchronized (hall.getRooms()) {
                        if( !checkUserForPlayingInHallRooms(hall.getRoomIterator(), connection) ) {
                            return;
                        }                        
                    }
                } else {
                    if( !checkUserForPlayingInHallRooms(hall.getRoomIterator(), connection) ) {
                        return;
                    }
                }                
            }
            
            // The user's tournament registrations are removed only after every refusal check has
            // passed.
            TournamentsUtils.removeUserRegistration( connection.user.getId() );

            GameUser thisUser = convention.createGameUser(connection.user.getNick(), connection.user);
            AbstractGame game = convention.createGame(thisUser, server, connection.user);
            cards = Deck.getCards();
            game.setCards(cards);
            // The user is marked as playing at this table before any join message is sent.
            thisUser.getUser().setPlayingGame(game); //пометить, за каким столом играет пользователь

            if (isLoaded) {
                thisUser.send(new JoinTableMessage(game.getId(), game.getJoinedPlayerNames(), game.getSupervisors(), game.getConvention(),
                        game.getCreatorUserId(), game.getPlayerPosition(thisUser), (double) 100000, game.getUserMessages()));
            } else {                
                // Only a game that isn't loaded is registered in the database; the join message
                // then carries the balance read from PlayerFinanceStateDB.
                server.registerGame(game, true);
                PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(thisUser.getOriginalUser().getId());
                thisUser.send(new JoinTableMessage(game.getId(), game.getJoinedPlayerNames(), game.getSupervisors(), game.getConvention(),
                        game.getCreatorUserId(), game.getPlayerPosition(thisUser), pfsdb.getMoneyAmount(), game.getUserMessages()));

                if (game.getConvention().isMoneyGame()) {
                    double surcharge = 0;
                    long playerstatusid = connection.user.getStatusId();
                    // Users outside any hall (hall id -1) get a bet level derived from the game
                    // price, game type and bet type; other users use their hall's bet level.
                    // Either way the surcharge comes from the status id and that level.
                    if (connection.user.getHallId() == -1) {
                        long playingBetLevel = server.getBetLevelByGamePrice(game.getConvention().gamePrice(), game.getConvention().type.getGameTypeId(), game.getConvention().getBetTypeId());
                        surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
                    } else {
                        long playingBetLevel = server.getHallBetLevel(connection.user.getHallId());
                        surcharge = server.getSurchargeForStatusBetlevel(playerstatusid, playingBetLevel);
                    }
                    thisUser.send(ProschetMessageFactory.showProschetWindowClientMessage(game.getId(), game.getConvention(), pfsdb.getMoneyAmount(), false, true, surcharge));
                }
            }

            // Waits one second, still holding the server lock, before updating every table's info
            // and registering and announcing the game.
            Thread.sleep(1000);
            game.updateInfoForAllTables();
            // Both paths register the game in memory under its own id; a new game has already gone
            // through registerGame.
            server.registerGameWithoutDB(game, game.getId());
            server.sendToRoomUsers(new NewTableCreatedMessage(game.getTableData()), game);
        }
    }

    //проверяем участвует ли пользователь хотя мы в одной игре в комнатах данного списока
    private boolean checkUserForPlayingInHallRooms(Iterator itRoom, ConnectionWithClient connection)
    {
        // Returns false at the first game in these rooms where the user has a game user who is
        // online; seats whose user is offline don't block, and true is returned only when no room
        // has such a game.
        for (; itRoom.hasNext();) {
            NavigationRoom room = (NavigationRoom) itRoom.next();
            Map games = room.getRoomTables();
            // Each room's table map is locked while it is iterated.
            synchronized (games) {
                for (Iterator i = games.values().iterator(); i.hasNext();) {
                    Object o = i.next();
                    AbstractGame game = (AbstractGame) o;
                    GameUser waitingUser = null;
                    if ((waitingUser = game.getGameUser(connection.user)) != null) {
                        if (waitingUser.isOnline()) {
                            return false;
                        }
                    }
                }
            }
        }
        
        return true;
    }
    
    public String toString() {
        return "CreateTableMessage{" +
                "convention=" + convention +
                '}';
    }
}
