/*
 * Builds the two messages that open the proschet window for a game. The server message runs on the
 * server: it looks up the game, works out the bet level from either the game's convention or the
 * user's hall, and turns that level and the user's status id into a surcharge. It then sends the
 * client message back to the same user, together with the user's money amount. The client message
 * runs on the client and opens the window only for money games, only for non-substitutes, and only
 * if the user still has a table for that game id.
 */
package com.aldetor.client.convention;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.table.Table;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.db.PlayerFinanceStateDB;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.messages.ServerMessage;

public class ProschetMessageFactory {

    public static final ServerMessage proschetWindowServerMessage(
            final long gameId,
            final Convention convention,
            final boolean isSubstitute,
            final boolean isCreator) {

	    return new GameServerMessage(){

			@Override
		    public void process(Server server, ConnectionWithClient connection) throws Exception {
			    // The finance record is read for the connected user's id; its money amount is sent
			    // in the reply.
			    PlayerFinanceStateDB pfsdb = new PlayerFinanceStateDB(connection.user.getId());

			    final AbstractGame game = server.getGame(gameId);
			    double surcharge = 0d;
			    long playerstatusid = connection.user.getStatusId();

				// A hall id of -1 takes the bet level from the game's price, game type id and bet
				// type id. Any other hall id takes the hall's own bet level. Both paths then look
				// up the surcharge with the same status id.
				if( connection.user.getHallId()== -1){
					final long playingBetLevel = server.getBetLevelByGamePrice(game.getConvention().gamePrice(),
																			   game.getConvention().type.getGameTypeId(),
																			   game.getConvention().getBetTypeId());
					surcharge = server.getSurchargeForStatusBetlevel( playerstatusid,playingBetLevel);
				}
				else{
					final long playingBetLevel = server.getHallBetLevel( connection.user.getHallId());
					surcharge = server.getSurchargeForStatusBetlevel( playerstatusid,playingBetLevel);
				}

			    // The reply goes only to the requesting connection's user, carrying the convention
			    // and flags this message was created with, not the game's own convention.
			    connection.user.send(showProschetWindowClientMessage(gameId,convention, pfsdb.getMoneyAmount(),isSubstitute,isCreator, surcharge));
		    }

		    // Exposes the game id captured from the factory argument.
		    public long getGameId() {
			    return gameId;
		    }
	    };
	}

    public static final ClientMessage showProschetWindowClientMessage(
            final long gameId,
            final Convention convention,
            final double money,
            final boolean isSubstitute,
            final boolean isCreator,
            final double pSurcharge
            ) {

        return new ClientMessage() {
            @Override
            public void process(RemoteUser remoteUser) throws Exception {

                // For substitutes and for non-money games the message does nothing.
                if (convention.isMoneyGame() && !isSubstitute) {
                    Table table = remoteUser.getTable (gameId);
                    // If the user no longer has a table for this game id, the message is dropped
                    // silently.
                    if (table == null) return;
                    // The user's id is boxed as a Long, so the remove call matches Long entries by
                    // equality. This runs before the new window is built.
                    table.convention.getProscheti().remove (new Long (remoteUser.getId()));
                    table.proschetWindow = new ProschetWindow(
                               remoteUser.mainWindow,
                               remoteUser.mainWindow.getGlassPane(),
                               ModalWindowHolder.SELF,
                               gameId,
                               remoteUser,
                               convention,
                               money,
                               isCreator,
                               pSurcharge);
                    // The window is stored on the table before it is shown, so the table keeps a
                    // reference to the open window.
                    table.proschetWindow.setVisible (true);
                }
            }
        };
    }
}
