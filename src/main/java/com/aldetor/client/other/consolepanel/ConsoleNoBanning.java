/*
 * Fills the no-banning option panel with data fetched from the server in one round trip. execute
 * sends a ServerMessage that, on the server, reads the vector held by the console's
 * removePlayerFromClubDB, looks up matching names and replies with a ClientMessage. On the client,
 * that reply finds this panel through the management panel and rebuilds its table from the data
 * and names.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;

import java.util.Map;
import java.util.Vector;

public class ConsoleNoBanning extends ConsoleTablePanel implements ConsoleConstants {

   public ConsoleNoBanning(RemoteUser remoteUser, Object caption) {
      super(remoteUser, caption);
   }

   public void execute() throws Exception {
      remoteUser.send(updatingNoBanningInfo());
   }

   protected boolean enableSelectedField() {
      return false;
   }

   private static ServerMessage updatingNoBanningInfo() {
      return new ServerMessage() {
         public void process(Server server, ConnectionWithClient connection) throws Exception {

            //SEND BACK TO THE CLIENT NEW DATA TABLE MODEL
            Vector data = server.getConsole().removePlayerFromClubDB.data;
            connection.send(updatedNoBanningInfo(data, getNamesFromDB(data)));
         }
      };
   }

   private static ClientMessage updatedNoBanningInfo(final Vector data, final Map allUsers) {
      return new ClientMessage() {
         public void process(RemoteUser remoteUser) throws Exception {

            /* NO NAMES RECEIVED */
            if (allUsers == null) {
               // A null names map ends the update here and leaves the table as it was.
               return;
            }
            ConsoleSubWindow window = remoteUser.mainWindow.consoleInfo;
            /* CALL METHOD FOR UPDATING SELECTED INFORMATION ABOUT PLAYERS IN TABLES */
            ConsoleNoBanning panel = (ConsoleNoBanning)((window.consolePanel.getConsoleManagementPanel()).getConsoleOptionPanel(2));
            panel.updatedInfo(panel.initConsoleTable(data, allUsers));
         }
      };
   }
}
