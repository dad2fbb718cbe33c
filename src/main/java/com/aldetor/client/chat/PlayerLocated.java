/*
 * Answers a client's request to locate players, either from a name prefix or from a ready list of
 * names, and runs on the server through process. Each name is resolved to an online User and
 * turned into a FullPlayerLocation holding status, hall and room, view rights taken from the
 * hall's status rights, the game the user plays or supervises, and an ignore flag. When a mouse
 * point is given, each located player produces a popup menu update whose flags depend on the
 * requesting user's private room. Without a mouse point the whole name-to-location map is either
 * kept in playerLocated for getData or sent to the find sub-window.
 */
package com.aldetor.client.chat;

import com.aldetor.server.AbstractGame;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.GameSupervisorSnapshot;
import com.aldetor.server.GameUser;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.HallsRoomsDispatcher;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.db.OwnersPrivateRoomDataDB;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Point;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * PlayerLocated:
 * - создает сообщение для отображения на клиенте в виде popup меню
 * - создает сообщение для отображения на клиенте в виде панели поиска user-а
 */
public class PlayerLocated implements ServerMessage
{
   /**
    * Map from player name to FullPlayerLocation, filled only by a process call made with no mouse
    * point and usersTable true; it stays null in every other case.
    */
   private Map playerLocated = null;
   
   /**
    * Names given to the second constructor; it is null when the list is built from a prefix.
    */
   private Vector playersNames = null;
   /**
    * Name prefix used by the first constructor; if it is null, process returns without sending
    * anything.
    */
   private String text = null;
   /**
    * Used only when there is no mouse point: true keeps the result for getData, false sends it to
    * the find sub-window.
    */
   private final boolean usersTable;
   /**
    * True for the prefix constructor and false for the ready-list constructor; it chooses how
    * process builds its names.
    */
   private final boolean createPlayersData;
   
   /**
    * A non-null point switches process into popup mode, with one popup update per located player.
    */
   private final Point mousePoint;   
   
   /**
    * Список игроков составляется на сервере по началу имени text.
    */
   public PlayerLocated(String text, Point mousePoint, boolean usersTable)
   {
      playersNames = null;      
      this.text = text;
      this.mousePoint = mousePoint;    
      this.usersTable = usersTable;
      this.createPlayersData = true;
   }
   
   /**
    * Список имен игроков передается готовым.
    */   
   public PlayerLocated(Vector playersNames, Point mousePoint, boolean usersTable)
   {
      this.playersNames = playersNames;
      text = null;
      this.mousePoint = mousePoint;
      this.usersTable = usersTable;
      this.createPlayersData = false;
   }
   
   /**
    * Collects names first, then resolves and describes each one, and only at the end decides where
    * the map goes.
    */
   public void process(Server server, ConnectionWithClient con) throws Exception 
   {
      Map data = new HashMap();
      Vector names = new Vector();
      
      if(createPlayersData)
      {
         // With a null prefix nothing is sent, so playerLocated keeps its previous value.
         if(text == null) return;
      
         Enumeration enumOnlineUsers = server.getOnlineUsersEnumeration();
         while(enumOnlineUsers.hasMoreElements())
         {
            User user = (User)enumOnlineUsers.nextElement();
            if(user == null) continue;
            
            // Если user.getName() начинается с text
            if(user.getName().toLowerCase().startsWith(text.trim().toLowerCase())) 
            {
               // Matching lower-cases the name and trims and lower-cases the prefix, so the prefix
               // " ab" matches both "Abc" and "abd".
               names.add(user.getName());
            }
         }      
      }
      else
      {
         // Copying the supplied names means the loop below handles both modes the same way.
         names.addAll(playersNames);
      }
      
      Iterator iter = names.iterator();
      while(iter.hasNext())
      {
         // Each name is looked up again, because the user may have gone offline since the name was
         // collected.
         User user = server.getUser((String)iter.next());
         // In popup mode an unknown name sends a popup with no location and room id -1, then stops
         // all further processing; in the other modes it is skipped.
         if(user == null) {
            if(mousePoint != null) {
               con.user.send(PopupMenuListener.updatePopupMenu(null, mousePoint, false, false, -1L));
               return;
            }
            continue;
         }   
      
         FullPlayerLocation fuller = new FullPlayerLocation();
         
         // Boxed as a Long because it serves as the key into each hall's statusRights map.
         Long statusId = new Long(user.getStatusId());
         fuller.setNewStatusId(statusId);
         
         fuller.setUserId(user.getId());
         
         fuller.setUserName(user.getName());
         
         fuller.setLocation(user.getLocation());
         
         HallsRoomsDispatcher dispatcher = server.getHallsRoomsDispatcher();
         
         // View rights are looked up only for hall ids above zero; for zero or negative ids this
         // flag is not set here.
         if(user.getLocation().getHallId() > 0)
         {
            HallsGamesData.Hall hall = (HallsGamesData.Hall)dispatcher.getHallsGamesData().halls.get(
                                          new Long(user.getLocation().getHallId()));
            HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights)hall.statusRights.get(statusId);
            fuller.setCanViewFlag(rights.canView());
         }
         
         if(user.getPlayingGame() != null)
         {
            AbstractGame game = user.getPlayingGame();
            // The game's players are scanned so the play fields are set only when a GameUser entry
            // with this user's id is found; elements of other types are skipped.
            Enumeration eu = game.getPlayers().elements();
            while(eu.hasMoreElements())
            {
               Object el = eu.nextElement();
               if(el instanceof GameUser)
               {
                  GameUser gameUser = (GameUser)el;
                  if(gameUser.getUserId() == user.getId())
                  {
                     fuller.setPlayedGameId(game.getId());
                     fuller.setPlayedHallId(game.getHallId());
                     fuller.setPlayedRoomId(game.getRoomId());
                     fuller.setPlayedInternalId(game.getInternalId());
                     fuller.setPlayedPersonalSupervisionFlag(game.getConvention().individualjnoeNabljudenie);
                     
                     if(game.getHallId() > 0)
                     {
                        HallsGamesData.Hall hall = (HallsGamesData.Hall)dispatcher.getHallsGamesData().halls.get(
                                                      new Long(game.getHallId()));
                        // Rights are taken from the game's own hall, which may differ from the
                        // hall the user is in now.
                        HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights)hall.statusRights.get(statusId);
                        fuller.setPlayedCanViewFlag(rights.canView());
                     }
                  }
               }
            } 
         }
         
         if(user.getSupervisionGame() != null)
         {
            AbstractGame game = user.getSupervisionGame();
            // Works like the players scan above, but matches GameSupervisorSnapshot entries by id
            // and also copies the supervised name from that snapshot.
            Enumeration eu = game.getSupervisors().elements();
            while(eu.hasMoreElements())
            { 
               Object el = eu.nextElement();
               if(el instanceof GameSupervisorSnapshot)
               {
                  GameSupervisorSnapshot supervisor = (GameSupervisorSnapshot)el;
                  if(supervisor.id == user.getId())
                  {
                     fuller.setSupervisedGameId(game.getId());
                     fuller.setSupervisedHallId(game.getHallId());
                     fuller.setSupervisedRoomId(game.getRoomId());
                     fuller.setSupervisedInternalId(game.getInternalId());
                     
                     fuller.setSupervisedName(supervisor.supervisedName);
                     
                     fuller.setSupervisedPersonalSupervisionFlag(game.getConvention().individualjnoeNabljudenie);
                     
                     if(game.getHallId() > 0)
                     {
                        HallsGamesData.Hall hall = (HallsGamesData.Hall)dispatcher.getHallsGamesData().halls.get(
                                                      new Long(game.getHallId()));
                        HallsGamesData.PlayerRights rights = (HallsGamesData.PlayerRights)hall.statusRights.get(statusId);
                        fuller.setSupervisedCanViewFlag(rights.canView());
                     }
                  }
               }
            }
         }
         
         // Set when isIgnored on the located user returns true for the requesting user's id.
         if(user.isIgnored(con.user.getId()))
         {
            fuller.setIgnoredFlag(true);
         }
                           
         // Keyed by name, so a name that appears twice in the list overwrites its earlier entry.
         data.put(user.getName(), fuller);
         
         if(mousePoint != null)
         {
            // The requesting user's private room is loaded from the database again for each
            // located player.
            PrivateRoomData privateRoomData = (PrivateRoomData)(new OwnersPrivateRoomDataDB(con.user.getId(), server)).getOne();
            
            if(privateRoomData == null)
            {
               // No private room: both flags false and room id -1.
               con.user.send(PopupMenuListener.updatePopupMenu(fuller, mousePoint, false, false, -1L));
               continue;
            }
            
            // If the located player is already in the requester's room with id 7, the popup gets
            // flags false and true and room id 7; otherwise it falls through and gets true and
            // false with room id 7.
            if(privateRoomData.players.containsKey(new Long(fuller.getUserId())))
            {
               con.user.send(PopupMenuListener.updatePopupMenu(fuller, mousePoint, false, true, privateRoomData.roomId));
               continue;
            }
                  
            con.user.send(PopupMenuListener.updatePopupMenu(fuller, mousePoint, true, false, privateRoomData.roomId));
         }
      }
      
      // The map is delivered only when there is no mouse point; in popup mode it is built but not
      // used after the loop.
      if(mousePoint == null)
      {
         if(usersTable)             
            playerLocated = data;
         else
            con.user.send(FindSubWindow.updatePlayersData(data));
      }
   }
      
   /**
    * Returns null unless process has already run with usersTable true and no mouse point.
    */
   public Map getData()
   {
      return playerLocated;
   }
}
