/*
 * Chat special panel that lists online users so a message can be addressed to one of them. execute
 * sends the server message from updateUsersList, carrying the chat's title. On the server it
 * collects the matching online names and, if any are found, returns the client message from
 * updatedUsersList. On the client that message finds the chat panel whose title matches and takes
 * its users panel. It then builds the sorted list, shows it through pressedSpecialPane and gives
 * the list focus. Choosing a name by click or Tab closes the pane and puts "/name: " in the text
 * field, and Escape closes it and clears the field.
 */
package com.aldetor.client.chat;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.BrownScrollPane;
import com.aldetor.gui.common.FormList;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.User;
import com.aldetor.server.messages.ServerMessage;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Эта специальная панель - users panel.
 */
class UsersPanel extends ChangingPanel
{
   public UsersPanel(Vector buttons, ChatPanel chatPane, Icon backgroundImage, boolean backgroundImageFill)
   {
      super(buttons, chatPane, backgroundImage, backgroundImageFill);
   }      
   
   protected JComponent getAdditionalPanel(Vector data)
   {
      // Sorts in natural String order, which is case-sensitive, so ["bob","Ann","al"] becomes
      // ["Ann","al","bob"]. The caller's vector is rewritten in the same order.
      String[] dat = new String[data.size()];
      for(int i=0; i<data.size(); i++) dat[i] = (String)data.get(i);
      
      Arrays.sort(dat);
      
      data.clear();
      for(int i=0; i<dat.length; i++) data.add(dat[i]);
   
      // создание списка игроков
      final FormList list = new FormList(data);
      list.requestFocus();
      // Selecting the first entry lets Tab pick a name right away; the server sends a list only
      // when it is not empty.
      list.setSelectedIndex(0);
      list.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
      list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
      list.setVisibleRowCount(4);
      // Turning off focus traversal keys lets Tab reach keyPressed instead of moving focus away.
      list.setFocusTraversalKeysEnabled(false);
        
      list.setBorder(BorderFactory.createEmptyBorder());
      list.setBackground(PropertyUtils.getColorProperty("chat.bg.color"));
   
      list.addMouseListener(new MouseAdapter() 
      {
         public void mouseClicked(MouseEvent mouse)
         {
            String value = (String)list.getSelectedValue();
            
            releaseSpecialPane();
            // For the value "Ann" the field becomes "/Ann: ", using the separator that subclasses
            // can override.
            chatPanel.getTextField().setText(getSeparator() + value + ": ");
            chatPanel.getTextField().requestFocus(true);
            
            mouse.consume();
         }
      });
      list.addKeyListener(new KeyAdapter() 
      {
         public void keyPressed(KeyEvent e)
         {
            int key = e.getKeyCode();
            
            // Tab with Alt held is ignored here.
            if(key == KeyEvent.VK_TAB && !e.isAltDown())
            {
               String value = (String)list.getSelectedValue();
        
               releaseSpecialPane();
               chatPanel.getTextField().setText(getSeparator() + value + ": ");
               chatPanel.getTextField().requestFocus(true);
               
               e.consume();
            }
         
            // Escape closes the list and also clears anything already typed.
            if(key == KeyEvent.VK_ESCAPE)
            {
               releaseSpecialPane();
               chatPanel.getTextField().setText("");
               chatPanel.getTextField().requestFocus(true);
                  
               e.consume();
            }   
         }
      });
      
      // scrolling
      BrownScrollPane scrollPane = new BrownScrollPane(list);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      
      return scrollPane;
   }
   
   protected void execute() throws Exception
   {
      // A null start makes the server list every online user.
      chatPanel.getRemoteUser().send(updateUsersList(chatPanel.title, null));
   }
   
   protected String getSeparator()
   {
      return "/";
   }
   
   /**
    * Focuses the FormList inside the first BrownScrollPane in specialPane, so it must run after
    * pressedSpecialPane has added that pane.
    */
   protected void requestListFocus()
   {
      for(int i=0; i<specialPane.getComponents().length; i++)
      {
         Component c = specialPane.getComponents()[i];
         if(c instanceof BrownScrollPane) {BrownScrollPane sc = (BrownScrollPane)c;                                            
                                           FormList list = (FormList)sc.getComponent();
                                           list.requestFocus(true); return;}
      }
   }
   
   /**
    * Сообщение серверу: собирает имена пользователей онлайн (начинающиеся со start, если он задан)
    * и отправляет их клиенту для показа в специальной панели списка пользователей.
    */
   public static ServerMessage updateUsersList(final String title, final String start)
   {
      return new ServerMessage()
      {
         public void process(Server server, ConnectionWithClient con) throws Exception
         {
            String name;
            Vector users = new Vector();
         
            Enumeration enumer = server.getOnlineUsersEnumeration();
            while(enumer.hasMoreElements()) 
            {
               User user = (User)enumer.nextElement();
               if(user == null) continue;
               
               name = user.getName();
               // A null or blank start disables filtering. A non-blank start is only lower-cased,
               // not trimmed, so " a" matches only names beginning with a space followed by "a".
               if(start != null && start.trim().length() != 0)
               {
                  if(name.toLowerCase().startsWith(start.toLowerCase())) 
                  {
                     users.add(name);
                  }
               }
               else
               {
                  users.add(name);
               }   
            }
   
            // An empty result sends nothing back, so no pane opens.
            if(users.size() != 0) con.user.send(UsersPanel.updatedUsersList(users, title));
         } 
      };
   } 
   
   /**
    * Сообщение клиенту: показывает полученный список пользователей в панели чата с заголовком title.
    */
   private static ClientMessage updatedUsersList(final Vector users, final String title)
   {
      return new ClientMessage()
      {
         public void process(RemoteUser remoteUser) throws Exception
         {
            ChatPanel panel=null;
         
            ChatMainWindow window = remoteUser.mainWindow.chatWindow;
            // The title is compared with the localized Room, Table and Private strings; any other
            // title throws NullPointerException.
            if(title.equals(RS.getString("Room"))) panel = window.allWindow.chat;
            if(title.equals(RS.getString("Table"))) panel = window.tableWindow.chat;
            if(title.equals(RS.getString("Private"))) panel = window.privateWindow.chat;
         
            if(panel == null) throw new NullPointerException();
         
            // The panel registered under USERS_PANEL is cast to UsersPanel so its list-building
            // methods can be called.
            UsersPanel tmp = ((UsersPanel)panel.getChangingPanel(ChatPanel.USERS_PANEL));
            
            tmp.pressedSpecialPane(tmp.getAdditionalPanel(users));
            tmp.requestListFocus();
         }
      };
   }
}
