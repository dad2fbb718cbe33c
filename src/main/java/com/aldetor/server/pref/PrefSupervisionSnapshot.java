/*
 * Captures a running preference game for someone watching it and rebuilds it later as a
 * client-side table. The constructor copies the convention, player lists, party state, per-user
 * messages, pulja, orders, the card log and, while restoring, the XML log, all taken from the
 * PrefGame at that moment. createSupervisionTable then creates a PrefTable, starts it with the
 * real players and replays the captured pieces onto it in a fixed order. It places each opponent's
 * tricks panel and sends the client two follow-up table messages. Any failure while building the
 * table is wrapped in a TableCreatedException.
 */
package com.aldetor.server.pref;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.TableData;
import com.aldetor.client.other.TableUserMessageFactory;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.CardOpponent;
import com.aldetor.client.table.CardOpponents;
import com.aldetor.client.table.PrefSupervisor;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.GameSupervisor;
import com.aldetor.server.GameUser;
import com.aldetor.server.SupervisionSnapshot;
import com.aldetor.server.TableCreatedException;
import com.aldetor.server.gamesave.CardXMLLogSnapshot;
import com.aldetor.server.gamesave.XMLLog;

import java.awt.Component;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class PrefSupervisionSnapshot implements SupervisionSnapshot
{
  private final PartySupervisionSnapshot party;
  private final PrefConvention convention;
  private final Vector players;
  boolean started = false;
  private long supervised;
  private Vector realPlayers; // players without Bolvan
  private int playersNumber;
  /**
   * Maps boxed user ids to the message key from getUserMessage; it is resolved through RS when the
   * table is built.
   */
  private HashMap names = new HashMap();
  private HashMap orders;
  private final long userPlaying;
  private final int userPlayingTimeLeft;

  private PuljaSnapshot snapshot;
  private final RazbojnikPlayedGamesSnapshot razbojnikScore;
  private final CardXMLLogSnapshot logSnapshot;
  private XMLLog xmlLog;
  private final boolean isClosed;

  public PrefSupervisionSnapshot(PrefGame prefGame, GameSupervisor newUser, 
                                 boolean started, 
                                 long supervised,
                                 boolean isClosed)
  {
    this.isClosed = isClosed;
    this.started = started;
    this.supervised = supervised;
    
    convention = (PrefConvention)prefGame.getConvention();
    players = prefGame.getPlayerNames();
    realPlayers = prefGame.getPlayerNamesWithoutBolvan();
    
    this.logSnapshot = prefGame.getCardXMLLog().getSnapshot(prefGame);

    // A supervised id of 0 leaves the real-player order as the game gives it.
    if (supervised != 0)
    {
      int n = realPlayers.size();
      // p is the position of the supervised player's name among the real players only, so that it
      // matches n.
      GameUser supervisedUser = prefGame.getGameUser(supervised);
      int p = -1;
      for (int i = 0; i < n; ++i)
        if (supervisedUser != null && realPlayers.get(i).toString().equals(supervisedUser.getName()))
          p = i;

      // reorder player list so that the supervised player comes first
      Vector v = new Vector();
      v.setSize(n);
      
      for (int i=0; i < n; ++i)
      {
        Object o = realPlayers.get(i);
        // Rotates the list so that index p lands at 0; with n = 3 and p = 2, entry 2 moves to 0,
        // entry 0 to 1 and entry 1 to 2.
        int pos = (n + i - p) % n;
        v.set(pos, o);
      }
      
      realPlayers.clear();
      realPlayers.addAll(v);
    }
    
    party = prefGame.getParty().getPartySupervisionSnapshot(newUser);
    this.playersNumber = prefGame.getParty().getPlayersNumber();

    for (int i=0; i < prefGame.getPlayers().size(); ++i)
    {
      if (prefGame.getPlayers().get(i) instanceof GameUser)
      {
        GameUser user = (GameUser)prefGame.getPlayers().get(i);
        long userId = user.getUserId();
        String msg = prefGame.getUserMessage(user);
        
        names.put(new Long(userId), msg);
      }
    }
    
    try
    {
      // If reading the pulja throws, the trace is printed and snapshot stays null.
      snapshot = prefGame.getPulja(false);
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }

    // The XML log is kept only while the game is restoring; otherwise it is null and the table
    // build skips it.
    if (prefGame.getRestoringState())
    {
      xmlLog = prefGame.getXmlLog();
    }
    else
    {
      xmlLog= null;
    }
    
    orders = GameSnapshotUtils.getAllOrders(prefGame);
    
    // 0 stands for no current player.
    userPlaying = prefGame.getCurrentUserPlaying() == null ? 0 :
          prefGame.getCurrentUserPlaying().getUserId();
    userPlayingTimeLeft = (int) prefGame.getMoveTimeLeft();

    razbojnikScore = new RazbojnikPlayedGamesSnapshot(prefGame);
  }
  
  public Convention getConvention()
  {
    return convention;
  }

  public Vector getPlayers()
  {
    return players;
  }

  public Table createSupervisionTable(long pGameId, RemoteUser rem, Component glass) throws Exception
  {
    PrefTable game = null;

    try
    {
      PrefSupervisor user = new PrefSupervisor(supervised, rem, pGameId, playersNumber, isClosed);

      game = new PrefTable(pGameId, rem, convention, players, user, 0, glass, supervised);
      // The table must be started with the real players before party, log and orders are applied
      // to it.
      game.startGame(realPlayers);

      party.updateGame(game);

      // updates status
      logSnapshot.restore(game);
      
      if (xmlLog != null)
         xmlLog.updateTable(game);

      GameSnapshotUtils.updateAllOrders(game, orders);
      
      Enumeration e = game.getOpponents().getOpponentHashtable().elements();
      
      while (e.hasMoreElements())
      {
        CardOpponent info = (CardOpponent)e.nextElement();
        
        // Gusarik games place panels by the player's own location, and the watched player's panel
        // always goes to location 5.
        if (PrefConvention.isAnyGusarikGame(convention))
        {
          long supervisedPlayer =  supervised;

          // With no supervised player, the first player in the room's table data serves as the
          // watched one.
          if (supervisedPlayer == 0)
          {
              TableData tableData = rem.mainWindow.room.roomButtons.getTableVisual(pGameId).getTableData();
              supervisedPlayer = ((CompleteClientGameUser)(tableData.getPlayers().firstElement())).getUserId();;
          }
          int pos = info.getUserId() == supervisedPlayer
              ? 5
              : info.nonStandartCardLocation;
          game.supDropArea.add(info.getTricksPanel(), CardOpponents.getConstraint(pos));  
        }
        else
        {  
          // Other games place panels by the table location of the player's seat number.
          game.supDropArea.add(info.getTricksPanel(), CardOpponents.getConstraint(
              game.getOpponents().getLocations()[info.getNumberInTable()]));
        }

        info.setUserMessageWithoutSave(RS.getString((String)names.get(new Long(info.getUserId()))));
      }

      game.updatePulja(snapshot);
      rem.send(TableUserMessageFactory.restoreAddingsForPref(pGameId, 0));
      
      razbojnikScore.restore(game);
      //updating the prikup cards panel
      rem.send(PrefGameSnapshot.updatePrikupCardsPanel(pGameId)); 
      
      return game;
    }
    catch(Exception e)
    {
      // The table is attached to the exception and may be null if the PrefTable constructor itself
      // failed.
      throw new TableCreatedException(game, e);
    }
  }
}
