/*
 * Handles a request to sit at a table. After a ban check it removes any tournament registration.
 * For an unchecked money game in a private room, it sends a ClientMessage that checks the player's
 * money level and bet rights on the client. That message either resends this request with checked
 * set to true or shows a dialog saying why not. Otherwise bet rights are checked on the server
 * and, if rating permission allows, the player joins at the given seat or any free one. Any
 * exception makes the client show a cannot-join notice.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.consolepanel.ConsoleRemovePlayerFromTableDB;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.db.PrivateRoomsDB;
import com.aldetor.server.messages.ConventionMessage;
import com.aldetor.server.messages.GameServerMessage;
import com.aldetor.server.rating.RatingsMessage;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.text.MessageFormat;

import javax.swing.Box;

public class TryJoinTableMessage implements GameServerMessage {

    /**
     * position -1 means no seat was chosen; checked is true only on a request resent by the
     * client-side check.
     */
    final long gameId;
    final int position;
    final boolean checked;

    /**
     * No seat chosen, so processJoinUser uses the tryJoinUser overload without a position.
     */
    public TryJoinTableMessage(long g) {
        this.gameId = g;
        this.position = -1;
        checked = false;
    }

    public TryJoinTableMessage(long g, int p) {
        gameId = g;
        position = p;
        checked = false;
    }

    /**
     * Built with chk true by the client callback after its checks pass.
     */
    public TryJoinTableMessage(long g, int p, boolean chk) {
        gameId = g;
        position = p;
        checked = chk;
    }

    public void process(Server server, final ConnectionWithClient connection) throws Exception {
        try {
            final AbstractGame game = server.getGame(gameId);
            if (game == null) return;
                       
            if (!ConsoleRemovePlayerFromTableDB.canPlayOrSupervise(server, connection.user.getId(), game.getId(), false)) {
            	connection.user.send(playerBanned());
                return;
            } 
            
            // Done before the money and rating checks, so the registration is removed even when
            // joining later fails.
            TournamentsUtils.removeUserRegistration(connection.user.getId());
            
            final Convention convention = game.getConvention();
            long roomId = game.getRoomId();

            final PrivateRoomData privRoomData = PrivateRoomsDB.createPrivateRoomData(roomId);
            boolean isMoneyGame = convention.isMoneyGame();

            // First pass of a two-step round trip. The resent request has checked true and falls
            // into the else branch, where bet rights are checked again on the server.
            if (isMoneyGame && !checked && privRoomData != null) {
                connection.user.send(new ClientMessage() {
                    public void process(RemoteUser remoteUser) throws Exception {
                        // Read and checked on the client side, inside the receiving user's process
                        // call.
                        double gamePrice = convention.gamePrice();

                        if (ConventionMessage.validForMoneyGameAndBet(remoteUser, convention)) {
                            if (privRoomData.players != null) {
                                // Looked up by the client's own user id in the room's players map.
                                HallsGamesData.PlayerRights players_rights = (HallsGamesData.PlayerRights) privRoomData.players.get(new Long(remoteUser.getId()));

                                if (players_rights.canBet()) {
                                    remoteUser.send(new TryJoinTableMessage(gameId, position, true));
                                }
                                else {
                                    ButtonChoice b = new ButtonChoice
                                        (remoteUser.mainWindow, RS.getString("You can't play with bets in this room"), remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                                        public void sendMessage(boolean b) throws Exception {
                                            setVisible(false);
                                        }
                                        public Box setupButtons() {
                                            return createButtons(aOK, null, null, null);
                                        }
                                    };
                                    b.setUsualLocation();
                                    b.setVisible(true);
                                }
                            }
                        }
                        else {
                            // Price rounded to three decimals for display, e.g. 1.23456 becomes
                            // Math.round(1234.56)/1000.0 = 1.235.
                            ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                    MessageFormat.format(RS.getString("Your level is too low to play with money {0}"),
                                            new Object[]{ String.valueOf(Math.round(gamePrice*1000)/1000.0)}),  remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                                public void sendMessage(boolean b) throws Exception {
                                    setVisible(false);
                                }

                                public Box setupButtons() {
                                    return createButtons(aOK, null, null, null);
                                }
                            };
                            b.setUsualLocation();
                            b.setVisible(true);
                        }
                    }
                });
            }
            else {
                // A player without bet rights is turned away here with no message to the client.
                if (isMoneyGame && privRoomData != null && !canBetInRoom(privRoomData, connection.user.getId())) {
                    return;
                }
                processJoinUser(game, connection, position);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            connection.send(new ClientMessage() {
                public void process(RemoteUser remoteUser) throws Exception {
                    remoteUser.showCantJoinTableMessage(gameId);
                }
            });
        }
    }


    public long getGameId() {
        return gameId;
    }

    /**
     * Shared factory, also used by ReturnToGameMessage. On the client it shows a modal notice with
     * an OK button that only hides the dialog.
     */
    public static ClientMessage playerBanned() {
    	return new ClientMessage() {
    		public void process(RemoteUser remoteUser) throws Exception {
                String text = RS.getString("Your can not play at this table");
                ButtonChoice choice = new ButtonChoice(remoteUser.mainWindow,
                        text, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
                	public Box setupButtons() {
                		return createButtons(aOK, null, null, null);
                	}

                	public void sendMessage(boolean b) throws Exception {
                		setVisible(false);
                	}
                };
                choice.setUsualLocation();
                choice.setVisible(true);
            }
    	};
    }

    /**
     * Returns false when the room has no players map or the user has no entry in it.
     */
    private static boolean canBetInRoom(PrivateRoomData roomData, long userId) {
        if (roomData.players == null) return false;
        HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights) roomData.players.get(new Long(userId));
        return rights != null && rights.canBet();
    }

    /**
     * The rating check comes first; on failure the client gets the rating-too-low message and no
     * join is tried.
     */
    private void processJoinUser(AbstractGame game, ConnectionWithClient connection, int position) throws Exception {
        RatingsMessage perm = new RatingsMessage(game.getConvention(), game.getServer(), connection.user.getId());
        if( !perm.getPermission() ){
            connection.send( RatingsMessage.ratingTooLowMessage() );
            return;
        } else {
             // -1 selects the overload that lets the game pick the seat.
             if (position != -1) {
                 game.tryJoinUser(connection.user, position);
             }
             else {
                 game.tryJoinUser(connection.user);
             }
        }
    }

	/**
	 * Shows only the game id; position and checked are left out.
	 */
	public String toString() {
		return "TryJoinTableMessage{" +
				"gameId=" + gameId +
				'}';
	}
}
