/*
 * Server-side request that moves a user into a hall and room, or into a private room, and may then
 * try to start watching a game there. After the move, the game's convention picks the watching
 * mode: watching a named user, closed watching, or open watching for gammon and Yahtzee tables.
 * Any other case gets a dialog saying the table is closed from view.
 */
package com.aldetor.client.messages;

import com.aldetor.client.convention.YahtzeeConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.gammon.GammonConvention;
import com.aldetor.server.messages.ServerMessage;

import javax.swing.Box;

class EnterHallAndRoomMessage implements ServerMessage
{
  private final long m_gameId;
  private final long m_hallId;
  private final long m_roomId;
  private final boolean isPrivateRoom;
  private final String who;

  EnterHallAndRoomMessage(final long gameId, final long hallId, final long roomId, String who)
  {
    m_gameId= gameId;
    m_hallId= hallId;
    m_roomId= roomId;
    // A hall id of -1 marks a private room, and the hall id is then not used.
    isPrivateRoom = (hallId == -1);
    this.who = who;
  }

  public void process(final Server server, final ConnectionWithClient connection) throws Exception
  {
    if(isPrivateRoom)
      server.getHallsRoomsDispatcher().moveUserToPrivateRoom(connection.user, m_roomId);
    else
    {
      // Hall before room; the hall id is narrowed to int for moveUserToHall.
      server.getHallsRoomsDispatcher().moveUserToHall(connection.user, (int)m_hallId);
      server.getHallsRoomsDispatcher().moveUserToRoom(connection.user, m_roomId);
    }
    
    // A null who means only the move was wanted.
    if(who == null)
    return;
    
    AbstractGame game = server.getGame(m_gameId);
    if(game == null)return;
    // An empty who skips watching by name; a name with no user found falls through to the checks
    // below.
    if(game.getConvention().individualjnoeNabljudenie && who.length() != 0) { // try to find the user with name "who"
      User supervised = server.getUser(who);
      if(supervised != null) {
        long userId = supervised.getId();
        new TrySuperviseTableMessage(m_gameId, userId, false).process(server, connection);
        return;
      }
    }
    // Closed watching asks with user id 0 and the flag set, and is tried before the gammon and
    // Yahtzee check.
    if(game.getConvention().zakritoeNabljudenie) {
      new TrySuperviseTableMessage(m_gameId, 0, true).process(server, connection); 
      return;
    } 
    
    // For gammon and Yahtzee tables the request ends here, and open watching is tried only if the
    // convention allows it.
    if(game.getConvention() instanceof GammonConvention ||
    		game.getConvention() instanceof YahtzeeConvention) {
    	if(game.getConvention().otkritoeNabljudenie) {
    		new TrySuperviseTableMessage(m_gameId, 0, false).process(server, connection); 
    	}
    	return;
    }
    
    // Any other case ends with a single-OK dialog on the client that only hides itself when
    // answered.
    connection.user.send(new ClientMessage() {
    	public void process(RemoteUser remoteUser) throws Exception {
    		String message = RS.getString("The table is closed from the view"); 
    		ButtonChoice b = new ButtonChoice(remoteUser.mainWindow, message, remoteUser.mainWindow.getGlassPane(), ModalWindowHolder.EMPTY) {
    			public Box setupButtons() {
              return createButtons(aOK, null, null, null);
            }
            public void sendMessage(boolean b) throws Exception {
              setVisible(false);
            }
          };
          b.setUsualLocation();
          b.setVisible(true);
        }
      });
  }

  public long getGameId()
  {
      return m_gameId;
  }

  public String toString()
  {
      return "EnterHallAndRoomMessage{" + "m_hallId=" + m_hallId + "m_roomId=" + m_roomId + "}";
  }
}
