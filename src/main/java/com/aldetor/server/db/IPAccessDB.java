/*
 * Maps a player's allowed IP entries between IPAccess objects and rows of the player's access
 * table, where each address is stored as an integer. The UserID condition limits every read to the
 * given user, and new keys come from the named sequence. On the write path ClassToRow turns the
 * dotted address into a number and, if IPNumber rejects it, still returns the row but sends the
 * user a client message that opens an OK-only error dialog. On the read path rowToClass turns the
 * stored number back into text.
 */
package com.aldetor.server.db;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.IPAccess;
import com.aldetor.client.other.IPNumber;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.User;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;

// работа с таблицей разрешённых IP-адресов игрока
public final class IPAccessDB extends TableObjectBridge {
  private final User user;
  
  public IPAccessDB(User pUser) {
    super();
    this.setTable("gs_players_ipaccesse");
    this.setFields("IP,Active,GW");
    this.setIndexField("IPID");
    this.setWhere("UserID",String.valueOf(pUser.getId()));
    this.setIndexSequence("gs_players_ipaccesse_ipid_seq");
    user = pUser;
  }

  /**
   * UserID is taken from the constructor's user, not from the IPAccess object, so every row built
   * here belongs to that player.
   */
  public final Map ClassToRow(Object pClass) {
    Map res = new HashMap();
    res.put("Active",((IPAccess)pClass).Active);
    res.put("UserID",new Long(user.getId()));
    IPNumber ipn = new IPNumber(((IPAccess)pClass).IP);
    res.put("IP",new Integer(ipn.getIPNumber()));
    if (!ipn.isOk()) {
      // A failed send is only printed, so the row map is returned either way, with whatever number
      // IPNumber produced.
      try {
        user.send(getIPAddressErrorMessage(((IPAccess)pClass).IP));
      } catch(Exception e) {
        e.printStackTrace();
      }
    }
    return(res);
  }

  /**
   * ip must be final so the anonymous message can capture it and show it in the dialog text.
   */
  private static ClientMessage getIPAddressErrorMessage(final String ip) {
    return(new ClientMessage() {
      /**
       * process
       *
       * @param remoteUser RemoteUser
       * @throws Exception
       */
      public void process(RemoteUser remoteUser) throws Exception {
        ButtonChoice b = new ButtonChoice(remoteUser.mainWindow,
                                          RS.getString("Error with IP address:")+" "+ip,
                                          remoteUser.mainWindow.getGlassPane(),
                                          ModalWindowHolder.SELF) {
          public void sendMessage(boolean b) throws Exception {
            setVisible(false);
          }
          public Box setupButtons() {
            return(createButtons(aOK,null,null,null));
          }
        };
        b.setUsualLocation();
        b.setVisible(true);
      }
    });
  }

  public final Object rowToClass(ResultSet pRs) throws SQLException {
    IPAccess IPa = new IPAccess();
    IPa.Active = new Boolean(pRs.getBoolean("Active"));
    IPNumber ipn = new IPNumber(pRs.getInt("IP"));
    IPa.IP = ipn.toString();
    return(IPa);
  }

}
