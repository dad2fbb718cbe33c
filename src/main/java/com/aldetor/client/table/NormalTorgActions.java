/*
 * Wires bidding-window controls to server requests for one game. Each handler sends a Bez3xMessage
 * or a TradeOptionMessage through remoteUser and then disposes window, so setWindow must be called
 * before any handler fires. When the chosen option has no order and the table convention is a
 * Razbojnik game, nothing is sent. Instead the window is closed and checkRazbojnikOrder opens a
 * follow-up bidding window.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.messages.Bez3xMessage;
import com.aldetor.client.messages.TradeOptionMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.TorgBez3hButton;
import com.aldetor.gui.TorgFixedButton;
import com.aldetor.server.pref.Order;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JToggleButton;

public class NormalTorgActions implements TorgActions {
  private long gameId;
  private RemoteUser remoteUser;
  private TorgWindow window;
  
  NormalTorgActions(long gameid, RemoteUser user) {
    gameId = gameid;
    remoteUser = user;
  }
  
  public void setWindow(TorgWindow window) {
    this.window = window;
  }
  
  /**
   * Only an exact double click on an enabled button sends the request. Send failures are printed,
   * and the window still closes.
   */
  public void addBez3xAction(final TorgFixedButton mizer) {
    mizer.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (! mizer.isEnabled()) return;
        if (e.getClickCount() == 2) {
          try {
            remoteUser.send(new Bez3xMessage(gameId));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          window.dispose();
          window = null;
        }
      }
    });
  }
  
  /**
   * Acts only when sel has a selection. A TorgBez3hButton choice sends Bez3xMessage, and any other
   * choice sends its order.
   */
  public void addAgreeAction(JButton agreeButton, final TorgWindow sel) {
    agreeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (sel != null && sel.getSelected() != null) {
          try {
            if (sel.getSelected() instanceof TorgBez3hButton) {
              remoteUser.send(new Bez3xMessage(gameId));
              window.dispose();
            } else {
              // Разбойники
              if (sel.getSelected().order == null && isAnyRazbojnikGame()) {
                // This case returns early, so the disposal further down is skipped.
                window.dispose();
                window = null;
                checkRazbojnikOrder();
                return;
              }
              remoteUser.send(new TradeOptionMessage(gameId, sel.getSelected().order));
            }
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          window.dispose();
          window = null;
        }
      }
    });
  }
  
  public void addOrderButtonListener(final Order numbord, final JToggleButton mizer12bp) {
    mizer12bp.addMouseListener(getDoubleclickListener(numbord, mizer12bp));
  }
  
  /**
   * Unlike addBez3xAction, any click count of two or more triggers. ord is fixed when the listener
   * is built.
   */
  MouseListener getDoubleclickListener(final Order ord, final JToggleButton but) {
    MouseListener ret = new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (!but.isEnabled()) return;
        if (e.getClickCount() >= 2) {
          try {
            if (ord == null && isAnyRazbojnikGame()) {
              window.dispose();
              window = null;
              checkRazbojnikOrder();
              return;
            }
            remoteUser.send(new TradeOptionMessage(gameId, ord));
          } catch (Exception ex) {
            ex.printStackTrace();
          }
          window.dispose();
          window = null;
        }
      }
    };
    return ret;
  }
  
  private boolean isAnyRazbojnikGame() {
    return PrefConvention.isAnyRazbojnikGame(remoteUser.getTable(gameId).convention);
  }
  
  /**
   * Picks the follow-up window by the convention's game type id. Ids other than 5, 6 and 19 open
   * nothing.
   */
  private void checkRazbojnikOrder() {
    PrefTable table = ((PrefTable)remoteUser.getTable(gameId));
    switch (remoteUser.getTable(gameId).convention.type.getGameTypeId()) {
      case 5:
        // Ids 5 and 6 build the same window, differing only in the first boolean argument, force
        // isAnyOrder to true and set the table's any-game flag.
        RazbojnikTorgWindow info = new RazbojnikTorgWindow(((RemoteUser)remoteUser).mainWindow, remoteUser, table.getGameId(), 
          true, false, false, null, new Vector(), table.glass, table) {
            public boolean isAnyOrder() {
              return true;
            }
          };
          info.setVisible(true);
          table.setAnyGameFlag(true);
          break;
      case 6:
        info = new RazbojnikTorgWindow(((RemoteUser)remoteUser).mainWindow, remoteUser, table.getGameId(), 
          false, false, false, null, new Vector(), table.glass, table) {
            public boolean isAnyOrder() {
              return true;
            }
          };
          info.setVisible(true);
          table.setAnyGameFlag(true);
          break;
      case 19:
          // Id 19 opens the extended window and does not set the any-game flag.
          GusarikExtendedTorgWindow info2 = new GusarikExtendedTorgWindow(((RemoteUser)remoteUser).mainWindow, remoteUser, table.getGameId(), 
              null, false, new Vector(), table.glass, table) {
                public boolean isAnyOrder() {
                  return true;
                }
              };
              info2.setVisible(true);
          break;
    }
  }

}
