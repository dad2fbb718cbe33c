/*
 * Builds and shows the right-click menu for the find window's user table. On a popup trigger it
 * reads the table selection, first forcing a click under the cursor if nothing is selected. It
 * then adds items that act on the selected rows: go to a player's room, ask for player data, start
 * a private message, toggle ignore, put into or take out of a group, and copy nicks. Table, model
 * and remote user are read once from the FindSubWindow at construction, and every item action
 * reads logins from column 0 of that model.
 */
package com.aldetor.client.chat;

import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.other.UserWithIcon;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormPopupMenu;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

final class FindPopupMenuListener extends MouseAdapter {

  private final FindSubWindow findSubWindow;
  private final JTable table;
  private final MyDefaultTableModel model;
  private final RemoteUser remoteUser;

  public FindPopupMenuListener (FindSubWindow findSubWindow) {
    this.findSubWindow = findSubWindow;
    table    = findSubWindow.getTable();
    model    = findSubWindow.getModel();
    remoteUser = findSubWindow.getRemoteUser();
  }

  /**
   * Both press and release are checked because the popup trigger arrives on press on some
   * platforms and on release on others.
   */
  public final void mousePressed (MouseEvent e) {
    getMenuInformation (e);
  }

  public final void mouseReleased (MouseEvent e) {
    getMenuInformation (e);
  }

  private final void getMenuInformation (MouseEvent e) {
    if (e.isPopupTrigger()) {
      final int[] rowsCount;
      rowsCount = table.getSelectedRows();
      if (rowsCount.length == 0) {
        // With no selection, a plain button-1 click (modifiers 0, one click) is replayed to the
        // table's own mouse listeners so they can select the row under the cursor. Its
        // popupTrigger is false, so if this listener is among them it returns at once instead of
        // recursing.
        final MouseEvent event = new MouseEvent ((Component)e.getSource(), e.getID(), e.getWhen(), 0, e.getX(), e.getY(), 1, false, 1);
        for (int i=0; i<table.getMouseListeners().length; i++) {
          final MouseListener mouseListener = table.getMouseListeners()[i];
          mouseListener.mousePressed(event);
          mouseListener.mouseReleased(event);
        }
      }
      final int[] rowsCount2;
      rowsCount2 = table.getSelectedRows();
      final FormPopupMenu menu = new FormPopupMenu ();
      // The selection is captured here and closed over by every action, so items act on the rows
      // selected when the menu opened even if the selection changes later.
      final int[] rowsCount3 = rowsCount2;
      // Go to and Information about player are offered only for exactly one selected row.
      if (rowsCount3.length == 1) {
        JMenuItem goTo = new JMenuItem (RS.getString("Go to"));
        goTo.addActionListener (new ActionListener() {
          public void actionPerformed (ActionEvent e) {
            final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[0], 0)).login;
            if ((userName == null) || (userName.length() == 0)) { return; }
            // The location is found by login among those stored in the model; with no stored
            // location the item does nothing.
            final FullPlayerLocation location = (FullPlayerLocation)model.getFullPlayerLocation(userName);
            if (location != null) {
              final long hallId   = location.getLocation().getHallId();
              final long roomId   = location.getLocation().getRoomId();
              PopupMenuListener.changeTheRoom (remoteUser, -1, hallId, roomId, location.getCanViewFlag(), null);
            }
          }
        });
        menu.add(goTo);
      }
      if (rowsCount3.length == 1) {
        JMenuItem informationAboutPlayerMenu = new JMenuItem (RS.getString("Information about player"));
        informationAboutPlayerMenu.addActionListener(new ActionListener() {
          public void actionPerformed (ActionEvent e) {
            final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[0], 0)).login;
            if ((userName == null) || (userName.length() == 0)) { return; }
            // Asks the server for the player's data; a send failure is only printed.
            try { remoteUser.send(new RequestPlayerDataMessage(userName, 1)); } catch (Exception exception) { exception.printStackTrace(); }
          }
        });
        menu.add(informationAboutPlayerMenu);
      }
      JMenuItem sendMessageMenu = new JMenuItem (RS.getString("Send private message"));
      sendMessageMenu.addActionListener(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // Switches to the private tab first, then prefills its input. One login gives "/name: ";
          // with none selected only the tab switch and focus happen.
          remoteUser.mainWindow.chatWindow.clientChat.setupPanelActive("Private");
          final JTextArea textArea = remoteUser.mainWindow.chatWindow.privateWindow.chat.textField;
          if (rowsCount3.length == 1) {
            final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[0], 0)).login;
            if ((userName == null) || (userName.length() == 0)) { return; }
            textArea.setText("/"+userName+": ");
          }
          if (rowsCount3.length > 1) {
            // Several logins are joined with commas after "///", skipping empty ones, then the
            // last character is dropped: rows a and b give "///a,b," then "///a,b" then "///a,b:
            // ".
            String text = "///";
            for (int i=0; i<rowsCount3.length; i++) {
              final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[i], 0)).login;
              if ((userName == null) || (userName.length() == 0)) { continue; }
              text += userName+",";
            }
            text = text.substring(0, text.length()-1);
            text += ": ";
            textArea.setText(text);
          }
          textArea.requestFocus();
        }
      });
      menu.add(sendMessageMenu);
      menu.addSeparator();        
      final JMenuItem ignoreMenu = new JMenuItem(RS.getString("IgnoreUnignoreUser"));
      ignoreMenu.addActionListener(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // Toggles ignore for every selected login, then refreshes the list once rather than per
          // user.
          for (int i=0; i<rowsCount3.length; i++) {
            final String login = ((UserWithIcon)model.getValueAt(rowsCount3[i], 0)).login;
            findSubWindow.changeIgnoranceStatus (login);
          }
          findSubWindow.refreshUserList();
        }
      });
      menu.add(ignoreMenu);
      // Group submenus appear only when the user has at least one group; both list every group by
      // name.
      if (((RemoteUser)remoteUser).groups.size() > 0) {
        JMenu addToGroupDoubleMenu = new JMenu (RS.getString("Put to group"));
        for (Iterator iterator = ((RemoteUser)remoteUser).groups.values().iterator(); iterator.hasNext(); ) {
          final PlayerGroup group = (PlayerGroup)iterator.next();
          JMenuItem addUser = new JMenuItem (group.Name);
          addUser.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
              for (int i=0; i<rowsCount3.length; i++) {
                final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[i], 0)).login;
                // Users already in the group are skipped, so only new members are sent; the list
                // is refreshed once afterwards.
                if (group.contains(userName)) { continue; }
                findSubWindow.processAddRemoveUserToFromGroup(group.Name, userName, true, true);
              }
              findSubWindow.refreshUserList();
            }
          });
          addToGroupDoubleMenu.add(addUser);
        }
        menu.add(addToGroupDoubleMenu);
        JMenu removeFromGroupDoubleMenu = new JMenu (RS.getString("Remove from group"));
        for (Iterator iterator = ((RemoteUser)remoteUser).groups.values().iterator(); iterator.hasNext(); ) {
          final PlayerGroup group = (PlayerGroup)iterator.next();
          JMenuItem removeUser = new JMenuItem (group.Name);
          removeUser.addActionListener (new ActionListener() {
            public void actionPerformed (ActionEvent e) {
              for( int i=0; i<rowsCount3.length; i++) {
                final String userName = ((UserWithIcon)model.getValueAt(rowsCount3[i], 0)).login;
                // Only current members are removed; this path ends with updateFiltersInformation,
                // not refreshUserList.
                if (!group.contains(userName)) { continue; }
                findSubWindow.processAddRemoveUserToFromGroup(group.Name, userName, false, true);
              }
              findSubWindow.updateFiltersInformation();
            }
          });
          removeFromGroupDoubleMenu.add(removeUser);
        }
        menu.add(removeFromGroupDoubleMenu);
      }
      JMenuItem copyNickMenu = new JMenuItem (RS.getString("Copy nick"));
      copyNickMenu.addActionListener(new ActionListener() {
        public void actionPerformed (ActionEvent e) {
          // A throwaway JTextPane is filled, selected and copied so its copy() puts the text on
          // the clipboard. Logins a and b build "a b ", trimmed to "a b".
          final JTextPane pane = new JTextPane();
          String text = "";
          for (int i=0; i<rowsCount3.length; i++) {
            final String login = ((UserWithIcon)model.getValueAt(rowsCount3[i], 0)).login;
            if ((login == null) || (login.length() == 0)) { continue; }
            text += login+" ";
          }
          text = text.trim();
          pane.setText(text);
          pane.requestFocus();
          pane.selectAll();
          pane.copy();
        }
      });      
      menu.add(copyNickMenu);
      // The menu is refreshed and then shown at the event's coordinates relative to the table.
      menu.updateUI();
      menu.revalidate();
      menu.repaint();
      menu.show(table, e.getX(), e.getY());
      menu.repaint();
    }
  }
}
