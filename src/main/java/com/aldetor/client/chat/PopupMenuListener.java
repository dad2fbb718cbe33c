/*
 * Shows a context menu over a chat text pane and adapts its entries to the word under the mouse. A
 * right-button popup trigger replays a plain left click to the pane's own mouse listeners so the
 * caret moves onto the clicked word, then matches that word against the players at chat. The
 * result is one of three menus: a fresh menu for a multi-recipient draft, a per-player view of the
 * shared FormPopupMenu, or a general view of it, where each view hides every component and
 * re-shows a chosen list of component positions. For a player, a PlayerLocated request goes out on
 * a background thread; the client message from updatePopupMenu later finds this listener on the
 * pane and fills in location, playing and supervising entries. State is shared through the login
 * field, which item actions read, and through the menu's redraw flag, which decides whether that
 * later reply may reopen the menu.
 */
package com.aldetor.client.chat;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.messages.HallsRoomsMessageFactory;
import com.aldetor.client.messages.RequestPlayerDataMessage;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.FormPopupMenu;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.PrivateRoomData;
import com.aldetor.server.PrivateRoomMemberData;
import com.aldetor.server.Server;
import com.aldetor.server.db.OwnersPrivateRoomDataDB;
import com.aldetor.server.db.TableObjectBridge;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.awt.Event;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

final class PopupMenuListener extends MouseAdapter {
  private final RemoteUser remoteUser;
  private final ClientChat clientChat;
  private final FormPopupMenu formPopupMenu;
  private final JTextPane textPane;
  private final Object key;

  /**
   * Target of the private-message items and source of the draft text read in getMenuInformation;
   * setTextArea must be called before the first popup, or reading the draft fails.
   */
  private JTextArea textArea = null;

  /**
   * Nick resolved by the most recent popup, or null when the clicked word matched no player; the
   * single-player item actions read it when clicked.
   */
  private String login = null;

  public PopupMenuListener(RemoteUser remoteUser, ClientChat clientChat, FormPopupMenu formPopupMenu, JTextPane textPane, Object key) {
    this.remoteUser = remoteUser;
    this.clientChat = clientChat;
    this.formPopupMenu = formPopupMenu;
    this.textPane = textPane;
    this.key = key;
  }

  // Пункт меню "Запрос информации"
  public final JMenuItem getQueryMenu() {
    JMenuItem queryMenu = new JMenuItem(RS.getString("Information's query ..."));
    queryMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Clearing the redraw flag makes a pending location reply return without reopening the
        // menu; most single-player actions do the same.
        formPopupMenu.setRedrawFlag(false);
      }
    });
    return queryMenu;
  }

  // Пункт меню "Выделить все"
  public final JMenuItem getSelectMenu() {
    JMenuItem selectMenu = new JMenuItem(RS.getString("Select All"));
    selectMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The pane gets focus first so the selection made by selectAll is shown.
        textPane.requestFocus();
        textPane.selectAll();
      }
    });
    return selectMenu;
  }

  // Пункт меню "Скопировать"
  public final JMenuItem getCopyMenu() {
    JMenuItem copyMenu = new JMenuItem(RS.getString("Copy"));
    copyMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        textPane.copy();
      }
    });
    return copyMenu;
  }

  // Пункт меню "Местоположение"
  public final JMenuItem getLocatedMenu() {
    return CommonMenu.createMenuItem(RS.getString("Locating"));
  }
  // Пункт меню "Играет"
  public final JMenu getPlayedMenu() {
    return CommonMenu.createMenu(RS.getString("Playing"));
  }
  // Пункт меню "Наблюдает"
  public final JMenu getSupervisedMenu() {
    return CommonMenu.createMenu(RS.getString("Supervising"));
  }
  // Пункт меню "Информация об игроке"
  public final JMenuItem getInformationAboutPlayerMenu() {
    JMenuItem informationAboutPlayerMenu = new JMenuItem(RS.getString("Information about player"));
    informationAboutPlayerMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        formPopupMenu.setRedrawFlag(false);
        try {
          // Uses the login stored by the last popup, so this item acts on the player clicked when
          // the menu opened.
          remoteUser.send(new RequestPlayerDataMessage(login, 1));
        }
        catch (Exception exception) {
          exception.printStackTrace();
        }
      }
    });
    return informationAboutPlayerMenu;
  }
  // Пункт меню "Отправить приватное сообщение"
  public final JMenuItem getSendMessageMenu() {
    JMenuItem sendMessageMenu = new JMenuItem(RS.getString("Send private message"));
    sendMessageMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        formPopupMenu.setRedrawFlag(false);
        // For login "bob" this gives "/bob: ", and the caret goes to position 6, right after the
        // colon and space.
        final String text = "/" + login + ": ";
        textArea.setText(text);
        textArea.setCaretPosition(text.length());
        textArea.requestFocus(true);
      }
    });
    return sendMessageMenu;
  }
  // Пункт меню "Отправить приватное сообщение"
  public final JMenuItem getSendMessageDoubleMenu(final Vector v) {
    JMenuItem sendMessageDoubleMenu = new JMenuItem(RS.getString("Send private message"));
    sendMessageDoubleMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Builds the multi-recipient form: for v = [a, b] the loop gives "///a,b,", the substring
        // drops the trailing comma and the suffix gives "///a,b: ". Once trimmed, that draft
        // starts with "///" and ends with ":", which is how getMenuInformation recognises it.
        String text = "///";
        for (int i = 0; i < v.size(); i++)
          text = text + (String)v.get(i) + ",";
        text = text.substring(0, text.length() - 1);
        text = text + ": ";
        textArea.setText(text);
        textArea.setCaretPosition(textArea.getText().length());
        textArea.requestFocus(true);
      }
    });
    return sendMessageDoubleMenu;
  }
  // Размер шрифта чата
  public final JMenu getSizeMenu() {
    final JMenu sizeMenu = new JMenu(RS.getString("ChatFontSize"));
    ButtonGroup group = new ButtonGroup();
    // Registers this menu in the chat's shared list so a size change can refresh the icons of
    // every size menu, not only this one.
    clientChat.menues.add(sizeMenu);
    StyleContext styles = new StyleContext();
    Style style = styles.getStyle(StyleContext.DEFAULT_STYLE);
    StyleConstants.setFontSize(style, 11);
    StyleConstants.setFontFamily(style, "tahoma");
    // Applies the chat's current font size to this pane when the menu is built.
    clientChat.changeFontSize(textPane);
    // Seven items for sizes 8 through 14, so the item at index j stands for size j + 8.
    for (int size = 8; size < 15; size++) {
      JMenuItem item = new JMenuItem(String.valueOf(size));
      final ImageIcon itemOn = PropertyUtils.getImageIconProperty("chat.item.on");
      final ImageIcon itemOff = PropertyUtils.getImageIconProperty("chat.item.off");
      // Only the item for the current size gets the "on" icon; the others get the "off" icon.
      item.setIcon((size == clientChat.getFontSize() ? itemOn : itemOff));
      item.setBackground(ClientChat.FONT_MENU_COLOR);
      item.setBorderPainted(false);
      group.add(item);
      sizeMenu.add(item);
      item.addActionListener(new ActionListener(){
        public void actionPerformed(ActionEvent e) {
          // The action command holds the size as text (set just below) and is parsed back here; it
          // is read only at click time, so setting it after the listener is attached works.
          clientChat.changeFontSize(Integer.valueOf(e.getActionCommand()).intValue());
          for (int i = 0; i < clientChat.menues.size(); i++) {
            JMenu sizeMenu = (JMenu)clientChat.menues.get(i);
            for (int j = 0; j < sizeMenu.getItemCount(); j++) {
              JMenuItem archiveItem = (JMenuItem)sizeMenu.getItem(j);
              // Index j matches size j + 8: after choosing 12, the item at j = 4 is marked on in
              // every registered size menu.
              archiveItem.setIcon((j == clientChat.getFontSize() - 8 ? itemOn : itemOff));
            }
          }
        }
      });
      item.setActionCommand(String.valueOf(size));
    }
    return sizeMenu;
  }
  // Пункт меню "Очистить чат"
  public final JMenuItem getClearChatMenu(final Object key) {
    JMenuItem clearChatMenu = new JMenuItem(RS.getString("ClearChat"));
    clearChatMenu.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e) {
      // The message counter for this key is reset to zero before the pane is cleared.
      if (clientChat.messagesCount.containsKey(key))
        clientChat.messagesCount.remove(key);
      clientChat.messagesCount.put(key, new Integer(0));
      clientChat.clearChatWindow(textPane);
      }
    });
    return clearChatMenu;
  }
  // Пункт меню "Сохранить в файл"
  public final JMenuItem getSaveToFileMenu() {
    // An item with no text or action; the save-to-file entry the user sees is rebuilt at position
    // 12 by updateChatSaving before each general menu is shown.
    return new JMenuItem();
  }
  // Пункт меню "Добавить в группу"
  public final JMenu getGroupAddMenu() {
    return new JMenu(RS.getString("Put to group"));
  }
  // Заполнение подменю "Добавить в группу"
  public final JMenu getGroupAddDoubleMenu(final Vector v) {
    JMenu putMenu = new JMenu(RS.getString("Put to group"));
    // One item per group of the local user; clicking it adds every listed user who is not already
    // in that group and skips those who are.
    for (Iterator iterator = ((RemoteUser)remoteUser).groups.values().iterator(); iterator.hasNext(); )
    {
      final PlayerGroup group = (PlayerGroup)iterator.next();
      JMenuItem menuItem = new JMenuItem(group.Name);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          for (Iterator i = v.iterator(); i.hasNext(); ) {
            final String userName = (String)i.next();
            if (! group.contains(userName))
              ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.processAddRemoveUserToFromGroup(group.Name, userName, true, true);
          }
        }
      });
      putMenu.add(menuItem);
    }
    return putMenu;
  }
  // Пункт меню "Удалить из группы"
  public final JMenu getGroupRemoveMenu() {
    return new JMenu(RS.getString("Remove from group"));
  }
  // Заполнение подменю "Удалить из группы"
  public final JMenu getGroupRemoveDoubleMenu(final Vector v) {
    JMenu removeMenu = new JMenu(RS.getString("Remove from group"));
    for (Iterator iterator = ((RemoteUser)remoteUser).groups.values().iterator(); iterator.hasNext(); ) {
      final PlayerGroup group = (PlayerGroup)iterator.next();
      JMenuItem menuItem = new JMenuItem(group.Name);
      menuItem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          for (Iterator i = v.iterator(); i.hasNext(); ) {
            final String userName = (String)i.next();
            // Only users already in the group are removed; the others are skipped.
            if (group.contains(userName))
              ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.processAddRemoveUserToFromGroup(group.Name, userName, false, true);
          }
        }
      });
      removeMenu.add(menuItem);
    }
    return removeMenu;
  }
  // Пункт меню "Проигнорировать пользователя"
  public final JMenuItem getIgnoreMenu() {
    JMenuItem ignoreMenu = new JMenuItem(RS.getString("IgnoreUnignoreUser"));
    ignoreMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The ignore state of the stored login is toggled and the user list is refreshed so it
        // shows the change.
        formPopupMenu.setRedrawFlag(false);
        ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.changeIgnoranceStatus(login);
        ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.refreshUserList();
      }
    });
    return ignoreMenu;
  }
  // Пункт меню "Проигнорировать пользователей"
  public final JMenuItem getIgnoreDoubleMenu(final Vector v) {
    JMenuItem ignoreDoubleMenu = new JMenuItem(RS.getString("IgnoreUnignoreUser"));
    ignoreDoubleMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each listed login is toggled on its own, and the list is refreshed once after the loop.
        for (Iterator iterator = v.iterator(); iterator.hasNext(); ) {
          final String login = (String) iterator.next();
          ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.changeIgnoranceStatus(login);
        }
        ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.refreshUserList();
      }
    });
    return ignoreDoubleMenu;
  }
  // Пункт меню "Скопировать ник"
  public final JMenuItem getCopyNickMenu() {
    JMenuItem copyNickMenu = new JMenuItem(RS.getString("Copy nick"));
    copyNickMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        formPopupMenu.setRedrawFlag(false);
        // A throwaway pane holds the nick so that selectAll and copy put exactly that text on the
        // clipboard without touching the chat selection.
        JTextPane pane = new JTextPane();
        pane.setText(login);
        pane.requestFocus();
        pane.selectAll();
        pane.copy();
      }
    });
    return copyNickMenu;
  }
  //" Добавить зрителя в приватную комнату "
    public final JMenuItem getAddingUserToPrivateRoom(){
      // No action is attached; the working add and remove entries are built by
      // selectAddRemovePlayer and placed at positions 17 and 18.
      JMenuItem addingUserToPrivateRoom = new JMenuItem(RS.getString("Add to private room")); 
      return addingUserToPrivateRoom;
    }
  // " Удалить зрителя из приватной комнаты "
    public final JMenuItem getRemovingUserFromPrivateRoom(){
      JMenuItem removingUserFromPrivateRoom = new JMenuItem(RS.getString("Remove from private room")); 
      return removingUserFromPrivateRoom;
    }
  // Заполнение пункта "Скопировать ник"
  public final JMenuItem getCopyNickDoubleMenu(final Vector v) {
    JMenuItem copyNickDoubleMenu = new JMenuItem(RS.getString("Copy nick"));
    copyNickDoubleMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Nicks are joined with a trailing space each, so [a, b] is copied as "a b ".
        JTextPane pane = new JTextPane();
        String text = "";
        for (int i = 0; i < v.size(); i++)
          text = text + v.get(i) + " ";
        pane.setText(text);
        pane.requestFocus();
        pane.selectAll();
        pane.copy();
      }
    });
    return copyNickDoubleMenu;
  }

  public final FormPopupMenu getPopupMenu() {
    return formPopupMenu;
  }

  public final JTextArea getTextArea() {
    return textArea;
  }

  public final void setTextArea(JTextArea area) {
    textArea = area;
  }

  public final void mousePressed(MouseEvent e) {
    // Both press and release are routed here because the platform decides which of the two reports
    // the popup trigger.
    getMenuInformation(e);
  }

  public final void mouseReleased(MouseEvent e) {
    getMenuInformation(e);
  }

  private final void getMenuInformation(MouseEvent e) {
    // Requires a popup trigger with META_MASK set, which AWT sets for the right mouse button.
    if (e.isPopupTrigger() && (e.getModifiers() & Event.META_MASK) != 0) {

      // Сохранение имеющегося выделения
      String selectedText = textPane.getSelectedText();
      int selectedStart = textPane.getSelectionStart();
      int selectedEnd = textPane.getSelectionEnd();

      // Выделение слова
      MouseEvent event =
              new RightButtonMouseEvent((Component)e.getSource(), e.getID(), e.getWhen(),
              0, e.getX(), e.getY(), 1, false, MouseEvent.BUTTON1);
      // A plain left click (modifiers 0, one click, no popup trigger) is sent as press and release
      // to each listener on the pane, so the caret lands on the clicked word. This listener also
      // receives it, but its test on popup trigger and META_MASK fails, so there is no recursion.
      for (int i = 0; i < textPane.getMouseListeners().length; i++) {
        MouseListener mouseListener = textPane.getMouseListeners()[i];
        mouseListener.mousePressed(event);
        mouseListener.mouseReleased(event);
      }

      // Получение слова и востановление имеющегося выделения
      String text;
      try {
        // The word around the new caret position is taken with ":" as the delimiter and trimmed; a
        // NullPointerException leaves text null, which then matches no player.
        text = clientChat.prepareClickedWord(textPane.getDocument(), textPane.getCaretPosition(), ":").trim();
      }
      catch (NullPointerException npe) {
        text = null;
      }

      // Восстановление выделения
      if (selectedText != null && selectedText.length() != 0) {
        textPane.setSelectionStart(selectedStart);
        textPane.setSelectionEnd(selectedEnd);
      }

      // Выяснение ника на который кликнули
      String privateLogin = null;
      String userName;
      // Accepted forms for player "bob" are "bob", "bob ->", "-> bob" and any text starting with
      // "bob ". A later match overwrites an earlier one, so when several players match, the last
      // one in iteration order wins.
      for (Iterator iterator = remoteUser.getPlayersAtChat().iterator(); iterator.hasNext(); ) {
        userName = (String)iterator.next();
        if (text == null)
          continue;
        if (text.equals(userName))
          privateLogin = userName;
        if (text.equals(userName + " ->"))
          privateLogin = userName;
        if (text.equals("-> " + userName))
          privateLogin = userName;
        if (text.startsWith(userName + " "))
          privateLogin = userName;
      }

      // Дополнительная информация
      final String probablyDifficultMessage = textArea.getText().trim();
      // login stays null unless a player matched, and the branches below use it to choose the
      // menu.
      login = (text != null && privateLogin != null ? privateLogin : null);

      // A multi-recipient draft such as "///a,b:" (length 7, above 4) is split on '/', ':', ','
      // and space, giving [a, b].
      if (probablyDifficultMessage.startsWith("///") && probablyDifficultMessage.endsWith(":") && probablyDifficultMessage.length() > 4) {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(probablyDifficultMessage, "/:, ");
        while (st.hasMoreTokens())
          v.add(st.nextToken());
        // Clicking one of the draft's recipients opens a new menu whose actions apply to the whole
        // recipient list; clicking elsewhere falls back to the general view.
        if (login != null && v.contains(login)) {
          FormPopupMenu menu = new FormPopupMenu();
          menu.add(getSendMessageDoubleMenu(v));
          menu.add(getCopyNickDoubleMenu(v));
          menu.add(getGroupAddDoubleMenu(v));
          menu.add(getGroupRemoveDoubleMenu(v));
          menu.add(getIgnoreDoubleMenu(v));
          menu.show(textPane, e.getX(), e.getY());
        } else {
          // The numbers are positions in the shared menu's component list, not item ids.
          String visible = "1,2,9,10,11,12";
          // обновление флажка в пункте сохранений хат-буфера в файл
          updateChatSaving();
          Vector data = new Vector();
          StringTokenizer tokenizer = new StringTokenizer(visible, ",");
          while (tokenizer.hasMoreTokens())
            data.add(tokenizer.nextToken());
          // скрыть все компоненты
          for (int i = 0; i < formPopupMenu.getComponentCount(); i++)
            formPopupMenu.getComponent(i).setVisible(false);
          // отобразить нужные
          for (int i = 0; i < formPopupMenu.getComponentCount(); i++) {
            // Each token is compared with String.valueOf(i) as a whole string, so "12" matches
            // index 12 only and never 1 or 2.
            if (data.contains(String.valueOf(i)))
              formPopupMenu.getComponent(i).setVisible(true);
          }
          formPopupMenu.show(textPane, e.getX(), e.getY());
          formPopupMenu.repaint();
        }
      } else if (login != null && (! login.equals(remoteUser.getNick()))) {
        final Vector loginVector = new Vector();
        loginVector.add(login);
        final Point point = new Point(e.getX(), e.getY());
        clientChat.setTextPane(textPane);
        // Location, playing and supervising (positions 3 to 5) are left out here and added by
        // showPopupMenu once the reply arrives; checkAddRemove may append 13 and 14.
        String visible = "0,6,7,8,9,15,16";
        visible = checkAddRemove(remoteUser, visible, formPopupMenu, login);
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(visible, ",");
        while (st.hasMoreTokens())
          v.add(st.nextToken());
        // скрыть все компоненты
        for (int i = 0; i < formPopupMenu.getComponentCount(); i++)
          formPopupMenu.getComponent(i).setVisible(false);
        // отобразить нужные
        for (int i = 0; i < formPopupMenu.getComponentCount(); i++) {
          if (v.contains(String.valueOf(i)))
            formPopupMenu.getComponent(i).setVisible(true);
        }
        // Setting the flag marks the menu as waiting for the location reply; showPopupMenu redraws
        // only while the flag is still set.
        formPopupMenu.setRedrawFlag(true);
        formPopupMenu.show(textPane, e.getX(), e.getY());
        formPopupMenu.repaint();
        // The request is sent on its own thread so the network call does not block the event
        // thread that is showing the menu.
        new Thread() {
          public void run() {
            // The chat is pointed at this pane so the reply's getTextPane resolves to the pane
            // that was clicked.
            clientChat.setTextPane(textPane);
            try {
              // The request carries the clicked login in a one-element vector and the click point.
              remoteUser.send(new PlayerLocated(loginVector, point, false));
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }.start();
      } else {
        // Used when no player was clicked, or the click was on the local user's own nick.
        String visible = "1,2,9,10,11,12";
        // обновление флажка в пункте сохранений хат-буфера в файл
        updateChatSaving();
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(visible, ",");
        while (st.hasMoreTokens())
          v.add(st.nextToken());
        // скрыть все компоненты
        for (int i = 0; i < formPopupMenu.getComponentCount(); i++)
          formPopupMenu.getComponent(i).setVisible(false);
        // отобразить нужные
        for (int i = 0; i < formPopupMenu.getComponentCount(); i++) {
          if (v.contains(String.valueOf(i)))
            formPopupMenu.getComponent(i).setVisible(true);
        }
        formPopupMenu.show(textPane, e.getX(), e.getY());
        formPopupMenu.repaint();
      }
    }
  }

  private final void updateChatSaving() {
    // Position 12 is replaced at the same index, so the positions of all other components stay
    // fixed.
    formPopupMenu.remove(12);
    JMenuItem saveToFileMenu = new JMenuItem(RS.getString("Save to file"));
    // The "on" icon is set only when writing mode is active; otherwise the item has no icon.
    if (clientChat.getChatWritingMode())
      saveToFileMenu.setIcon(PropertyUtils.getImageIconProperty("chat.item.on"));
    saveToFileMenu.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Toggles the mode; the icon is updated only when the next general menu rebuilds this
        // item.
        clientChat.changeChatWritingMode();
      }
    });
    formPopupMenu.add(saveToFileMenu, 12);
  }

  /**
   * Builds the client-side reply to a location request. When processed, it looks for the first
   * PopupMenuListener among the current chat pane's mouse listeners and redraws that listener's
   * menu; if there is none, nothing happens. addUser and removeUser decide whether the
   * private-room add and remove entries are shown.
   */
  public static ClientMessage updatePopupMenu(final FullPlayerLocation location, final Point mousePoint, final boolean addUser, final boolean removeUser, final long roomId) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        JTextPane textPane = remoteUser.mainWindow.chatWindow.clientChat.getTextPane();
        for (int i = 0; i < textPane.getMouseListeners().length; i++) {
          if (textPane.getMouseListeners()[i] instanceof PopupMenuListener) {
            PopupMenuListener listener = (PopupMenuListener) textPane.getMouseListeners()[i];
            showPopupMenu(remoteUser, textPane, listener, location, mousePoint, roomId);
            return;
          }
        }
      }
      // отображение всплывающего меню
      private void showPopupMenu(final RemoteUser remoteUser, final JTextPane textPane, final PopupMenuListener listener, final FullPlayerLocation location, final Point mousePoint, final long privateRoomId) {
        // Two gates: the flag is cleared when an item is chosen, and the menu may already have
        // been closed. The flag is reset at once, so a second reply for the same popup does
        // nothing.
        if (!listener.getPopupMenu().getRedrawFlag())
          return;
        listener.getPopupMenu().setRedrawFlag(false);
        if (!listener.getPopupMenu().isVisible())
          return;
          listener.getPopupMenu().setVisible(false);
        // Base positions for a located player; 17 and 18 are appended below only when the reply
        // allows add or remove.
        String visible = "3,6,7,8,9,15,16";
        if (addUser) {
          visible = visible + ",17";
          // Replacing at the same index keeps every other position unchanged, which the visibility
          // lists depend on.
          listener.getPopupMenu().remove(17);
          listener.getPopupMenu().add(selectAddRemovePlayer(remoteUser, location, true, privateRoomId), 17);
        }
        if (removeUser) {
          visible = visible + ",18";
          listener.getPopupMenu().remove(18);
          listener.getPopupMenu().add(selectAddRemovePlayer(remoteUser, location, false, privateRoomId), 18);
        }
        Vector v = null;
        for (int i = 0; i < listener.getPopupMenu().getComponentCount(); i++)
          listener.getPopupMenu().getComponent(i).setVisible(false);
        // No location means the player is offline: position 3 becomes a plain "off line" entry,
        // and the list is replaced outright, so 7, 17 and 18 are dropped and checkAddRemove is not
        // called.
        if (location == null) {
          visible = "3,6,8,9,15,16";
          listener.getPopupMenu().remove(3);
          listener.getPopupMenu().add(CommonMenu.createMenuItem(RS.getString("Locating") + ": " + RS.getString("off line")), 3);
        } else {
          // пункт "местоположение"
          listener.getPopupMenu().remove(3);
          v = new Vector();
          v.add(RS.getString("Locating")+": ");
          // Hall 0 with room 0 is the lobby, the same convention changeTheRoom uses to switch to
          // the lobby tab.
          if (location.getLocation().getHallId() == 0 && location.getLocation().getRoomId() == 0)
            v.add(RS.getString("Lobby"));
          else {
            long hallId = location.getLocation().getHallId();
            long roomId = location.getLocation().getRoomId();
            // Hall -1 selects the private-room icon; any other hall picks an icon key by number,
            // e.g. hall 2 gives "chat.hall_2".
            v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
            v.add(", " + getRoomName(remoteUser, hallId, roomId));
          }
          JMenuItem locatedMenuItem = CommonMenu.createMenuItem(v);
          locatedMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              long hallId = location.getLocation().getHallId();
              long roomId = location.getLocation().getRoomId();
              // gameId -1 and a null name request plain entry into the player's current room.
              changeTheRoom(remoteUser, -1, hallId, roomId, location.getCanViewFlag(), null);
            }
          });
          listener.getPopupMenu().add(locatedMenuItem, 3);
          // пункт "играет"
          if (location.getPlayedInternalId() != -1) {
            listener.getPopupMenu().remove(4);
            v = new Vector();
            v.add(RS.getString("Playing")+": ");
            v.add("#" + location.getPlayedInternalId() + ", ");
            final long hallId = location.getPlayedHallId();
            final long roomId = location.getPlayedRoomId();
            v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
            v.add(", " + getRoomName(remoteUser, hallId, roomId));
            JMenu playedMenu = CommonMenu.createMenu(v);
            JMenuItem playedMenuItem = new JMenuItem(RS.getString("Supervise"));
            playedMenuItem.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                long hallId = location.getPlayedHallId();
                long roomId = location.getPlayedRoomId();
                // With personal supervision the player's own name is passed, otherwise "" to
                // supervise the table; checkSupervisingMode can still refuse.
                final String userName = (location.getPlayedPersonalSupervisionFlag() ? location.getUserName() : "");
                if (checkSupervisingMode(remoteUser, userName))
                  changeTheRoom(remoteUser, location.getPlayedGameId(), hallId, roomId, location.getPlayedCanViewFlag(), userName);
              }
            });
            playedMenu.add(playedMenuItem);
            listener.getPopupMenu().add(playedMenu, 4);
            visible = visible + ",4";
          }
          // пункт "наблюдает"
          if (location.getSupervisedInternalId() != -1) {
            listener.getPopupMenu().remove(5);
            v = new Vector();
            v.add(RS.getString("Supervising")+": ");
            v.add("#" + location.getSupervisedInternalId() + ", ");
            long hallId = location.getSupervisedHallId();
            long roomId = location.getSupervisedRoomId();
            v.add(PropertyUtils.getImageIconProperty(hallId == -1 ? "chat.private" : "chat.hall_" + hallId));
            v.add(", " + getRoomName(remoteUser, hallId, roomId));
            JMenu supervisedMenu = CommonMenu.createMenu(v);
            JMenuItem supervisedMenuItem = new JMenuItem(RS.getString("Supervise"));
            supervisedMenuItem.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                long hallId = location.getSupervisedHallId();
                long roomId = location.getSupervisedRoomId();
                final boolean personalSupervision = location.getSupervisedPersonalSupervisionFlag();
                String userName = "";
                // The supervised name is used only when personal supervision is set and the name
                // is non-empty; every other case falls back to the table ("").
                if(personalSupervision && location.getSupervisedName() != null && location.getSupervisedName().length() != 0)
                  userName = location.getSupervisedName();
                else
                  userName = "";
                if (checkSupervisingMode(remoteUser, userName))
                  changeTheRoom(remoteUser, location.getSupervisedGameId(), hallId, roomId, location.getSupervisedCanViewFlag(), userName);
              }
            });
            supervisedMenu.add(supervisedMenuItem);
            listener.getPopupMenu().add(supervisedMenu, 5);
            visible = visible + ",5";
          }
          // Group entries are rebuilt for the located player and may add positions 13 and 14.
          visible = checkAddRemove(remoteUser, visible, listener.getPopupMenu(), location.getUserName());
        }
        v = new Vector();
        StringTokenizer st = new StringTokenizer(visible, ",");
        while (st.hasMoreTokens())
          v.add(st.nextToken());
        // Every component was hidden above, so only the listed positions become visible; each is
        // validated and repainted first because some were just replaced.
        for (int i = 0; i < listener.getPopupMenu().getComponentCount(); i++) {
          if (v.contains(String.valueOf(i))) {
            listener.getPopupMenu().getComponent(i).validate();
            listener.getPopupMenu().getComponent(i).repaint();
            listener.getPopupMenu().getComponent(i).setVisible(true);
          }
        }
        // Components were replaced while the menu was hidden, so the menu is revalidated before it
        // reopens at the original click point.
        listener.getPopupMenu().updateUI();
        listener.getPopupMenu().revalidate();
        listener.getPopupMenu().repaint();
        listener.getPopupMenu().show(textPane, mousePoint.x,  mousePoint.y);
        listener.getPopupMenu().repaint();
      }

      // For hall -1 the name comes from the local private-room map by room id, falling back to the
      // localized "Private room". Otherwise the name depends only on the room id: 1 to 4 map to
      // fixed strings (e.g. 2 gives "Belot") and any other id returns null.
      private String getRoomName(RemoteUser remoteUser, long hallId, long roomId) {
        if (hallId == -1) {
          Map privateRoomData = remoteUser.mainWindow.room.roomButtons.m_privateRooms.m_privateRooms;
          String privateRoomName = RS.getString("Private room");
          if (privateRoomData.containsKey(new Long(roomId))) {
            PrivateRoomMemberData privateRoomMemberData = (PrivateRoomMemberData)privateRoomData.get(new Long(roomId));
            privateRoomName = privateRoomMemberData.name_ru;
          }
          return privateRoomName;
        }
        switch ((int)roomId) {
          case 1 : return RS.getString("Pref");
          case 2 : return RS.getString("Belot");
          case 3 : return RS.getString("Gammon");
          case 4 : return RS.getString("Kamorka");
          default : return null;
        }
      }

      // The item closes the private-room edit window and asks the server to add or remove the
      // located player's user id in room roomId.
      private JMenuItem selectAddRemovePlayer(final RemoteUser remoteUser, final FullPlayerLocation location, final boolean add, final long roomId) {
        JMenuItem item = new JMenuItem(RS.getString(add ? "Add to private room" : "Remove from private room"));
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            try {
              remoteUser.mainWindow.room.roomButtons.m_privateRooms.getModifyWindow().close();
              remoteUser.send(PopupMenuListener.updatePrivateRooms(roomId, add, location.getUserId()));
            } catch (Exception exception) {
              exception.printStackTrace();
            }
          }
        });
        return item;
      }
    };
  }

  /**
   * Runs on the server for the sending connection. It loads the private room owned by the sender
   * and does nothing when there is none or its id differs from roomId, so a request only changes
   * the sender's own room. An add for an existing member or a remove for a non-member builds no
   * statement and changes nothing.
   */
  private static ServerMessage updatePrivateRooms(final long roomId, final boolean add, final long userId) {
    return new ServerMessage() {
      public void process(Server server, ConnectionWithClient connection) throws Exception {
        PrivateRoomData privateRoomData = (PrivateRoomData)new OwnersPrivateRoomDataDB(connection.user.getId(), server).getOne();
        if (privateRoomData == null || privateRoomData.roomId != roomId)
          return;
        String sqlMessage = null;
        if (add && (!privateRoomData.players.containsKey(new Long(userId))))
          sqlMessage = "INSERT INTO gs_private_rooms_members (roomId, playerId, rights) VALUES (" + roomId + ", " + userId + ", " + 65535 + ")";
        if (!add && (privateRoomData.players.containsKey(new Long(userId))))
          sqlMessage = "DELETE FROM gs_private_rooms_members WHERE roomId = " + roomId + " AND playerId = " + userId;
        if (sqlMessage != null) {
          new TableObjectBridge().executeCustom(sqlMessage);
          // After a change, the affected user is sent a refreshed private-room list only when
          // server.getUser finds them.
          if (server.getUser(userId) != null)
            server.sendTo(userId, refreshPrivateRoomsListMessage(server.getPrivateRooms(userId)));
        }
      }
    };
  }

  private static ClientMessage refreshPrivateRoomsListMessage(final Map privateRooms) {
    return new ClientMessage() {
      public void process(RemoteUser remoteUser) throws Exception {
        // Replaces the client's private-room list with the map computed by the server for that
        // user.
        remoteUser.mainWindow.room.roomButtons.m_privateRooms.updatePrivateRooms(privateRooms);
      }
    };
  }

  private static boolean checkSupervisingMode(RemoteUser remoteUser, String userName) {
    Map otherMap = remoteUser.mainWindow.chatWindow.clientChat.otherMap;
    // When the chat's map holds key 2, supervising is refused: an OK-only dialog names "this
    // table" for an empty userName or "this player" otherwise, and false is returned.
    if (otherMap.containsKey(new Integer(2))) {
      String message = RS.getString("You can not supervise") + " " + RS.getString(userName.length() == 0 ? "this table" : "this player");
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
      return false;
    } else
      return true;
  }

  /**
   * Does nothing and returns visible unchanged when the local user has no groups. Otherwise
   * position 13 is rebuilt with every group, marking those that already contain userName, and
   * position 14 with only those groups. ",13" is always appended, and ",14" only when at least one
   * group contains the user.
   */
  private static String checkAddRemove(final RemoteUser remoteUser, String visible, final FormPopupMenu popupMenu, final String userName) {
    String visibleComponents = visible;
    if (remoteUser.groups.size() > 0) {
      popupMenu.remove(13);
      JMenu addToGroupMenu = new JMenu(RS.getString("Put to group"));
      for (Iterator i = remoteUser.groups.values().iterator(); i.hasNext(); )
      {
        final PlayerGroup group = (PlayerGroup)i.next();
        JMenuItem addUser = new JMenuItem(group.Name);
        addUser.setIcon(PropertyUtils.getImageIconProperty(group.contains(userName) ? "chat.item.on" : "chat.item.off"));
        addUser.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            popupMenu.setRedrawFlag(false);
            // A click on a group that already contains the user changes nothing.
            if (!group.contains(userName))
              ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.processAddRemoveUserToFromGroup(group.Name, userName,true, true);
          }
        });
        addToGroupMenu.add(addUser);
      }
      popupMenu.add(addToGroupMenu, 13);
      visibleComponents += ",13";
      popupMenu.remove(14);
      JMenu removeFromGroupMenu = new JMenu(RS.getString("Remove from group"));
      boolean showRemoveFromGroupMenu = false;
      for (Iterator groupsIterator = remoteUser.groups.values().iterator(); groupsIterator.hasNext(); )
      {
        final PlayerGroup group = (PlayerGroup)groupsIterator.next();
        if (group.contains(userName))
        {
          showRemoveFromGroupMenu = true;
          JMenuItem removeUser =  new JMenuItem(group.Name);
          removeUser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              popupMenu.setRedrawFlag(false);
              ((RemoteUser)remoteUser).mainWindow.chatWindow.findWindow.processAddRemoveUserToFromGroup(group.Name, userName,false, true);
            }
          });
          removeFromGroupMenu.add(removeUser);
        }
      }
      popupMenu.add(removeFromGroupMenu, 14);
      // Position 14 starts hidden and is shown only if the caller's visibility pass lists it.
      popupMenu.getComponent(14).setVisible(false);
      if (showRemoveFromGroupMenu)
        visibleComponents += ",14";
    }
    return visibleComponents;
  }

  /**
   * Hall 0 with room 0 switches to the lobby tab and returns true. Any other hall except -1 is
   * refused with a dialog when flag is false; otherwise the room tab is activated and an enter
   * message is sent. Hall -1 is checked against the local private-room map, and a room missing
   * from it counts as denied. A failed send is only printed, and the method still returns true.
   */
  public static boolean changeTheRoom(final RemoteUser remoteUser, long gameId, long hallId, long roomId, boolean flag, String who) {
    if (hallId == 0 && roomId == 0) {
      remoteUser.mainWindow.tabs.makePanelActive(remoteUser.mainWindow.lobby, true);
      return true;
    }
    if (hallId != -1) {
      if (!flag) {
          String message = RS.getString("Your player level is not sufficient to enter the room");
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
        return false;
      }
      try {
        remoteUser.mainWindow.tabs.makePanelActive(remoteUser.mainWindow.room, true);
        remoteUser.send(HallsRoomsMessageFactory.createEnterHallAndRoomMessage(remoteUser, gameId, hallId, roomId, who));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    } else if (hallId == -1) {
      Map privateRoomData = remoteUser.mainWindow.room.roomButtons.m_privateRooms.m_privateRooms;
      String message = RS.getString("Access to the private room is denied");
      // Permission comes from the local user's rights recorded for that room; a room id absent
      // from the map means no access.
      boolean permission = privateRoomData.containsKey(new Long(roomId)) ? ((PrivateRoomMemberData)privateRoomData.get(new Long(roomId))).myRights.canView() : false;
      if (!permission) {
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
        return false;
      }
      try {
        remoteUser.mainWindow.tabs.makePanelActive(remoteUser.mainWindow.room, true);
        remoteUser.send(HallsRoomsMessageFactory.createEnterHallAndRoomMessage(remoteUser, gameId, hallId, roomId, who));
      } catch (Exception e) {
        e.printStackTrace();
      }
      return true;
    }
    return false;
  }

}
