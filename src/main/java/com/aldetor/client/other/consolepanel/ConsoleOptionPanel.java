/*
 * Abstract base for the console's option panels. It keeps the RemoteUser used to send requests,
 * draws an optional title border, and requires subclasses to supply execute and updating. The
 * static showMessage helpers display a one-button OK dialog over the console window, either at
 * once or through a ClientMessage processed on the client.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.ButtonChoice;
import com.aldetor.gui.common.ModalWindowHolder;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public abstract class ConsoleOptionPanel extends JPanel {

   protected final RemoteUser remoteUser;

   public ConsoleOptionPanel(RemoteUser remoteUser, Object caption) {
      this.remoteUser = remoteUser;
      if (caption != null) {
         // The caption must be a String; the negative top inset pulls the content 3 pixels up
         // under the title border.
         setBorder(new CompoundBorder(new ConsoleTitleBorder((String) caption), new EmptyBorder(-3, 3, 3, 3)));
      }
   }

   /**
    * Shared do-nothing panel with no user and no border; remoteUser is null here, and its methods
    * never read it.
    */
   public static ConsoleOptionPanel EMPTY = new ConsoleOptionPanel(null, null) {

      public void execute() throws Exception {
         // NOOP
      }

      public void updating() {
         // NOOP
      }
   };

   public static void showMessage(RemoteUser remoteUser, String msg, boolean dontAllowClick) {
      ConsoleSubWindow window = remoteUser.mainWindow.consoleInfo;
      ButtonChoice b = new ButtonChoice(window, msg, window.getGlassPane(),
            dontAllowClick ? ModalWindowHolder.SELF : ModalWindowHolder.EMPTY) {

         public Box setupButtons() {
            return createButtons(aOK, null, null, null);
         }
      };
      b.setUsualLocation();
      b.setVisible(true);
   }

   public static ClientMessage showMessage(final String option, final String player, final String message, final boolean dontAllowClick) {

      return new ClientMessage() {

         public void process(RemoteUser remoteUser) throws Exception {
            // The text is the localized option, the player name and the localized message joined
            // by single spaces; for a player p it is RS(option) + " p " + RS(message).
            ConsoleOptionPanel.showMessage(remoteUser, RS.getString(option) + " " + player + " " + RS.getString(message), dontAllowClick);
         }
      };
   }

   public abstract void execute() throws Exception;

   public abstract void updating();
}
