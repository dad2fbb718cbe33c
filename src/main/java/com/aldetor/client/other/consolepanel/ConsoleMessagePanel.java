/*
 * Builds the messages tab of the console: a table of sent messages showing date, targets and text,
 * above a row of three buttons. Callers refill the table by passing a Map to updateTableData. The
 * private model then reads each row as a ConsoleNewMessageTableDataModel and builds a panel for
 * the target column, which the custom renderer draws as is. The New button creates the compose
 * subwindow on first use and reuses it afterwards. Close closes the console window, and View sends
 * the server the message returned by ConsoleNewMessageSubWindow.saveSendedMessages().
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.chat.CommonMenu;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.gui.common.SimpleButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public final class ConsoleMessagePanel extends JPanel implements ConsoleConstants {

   private final DTable messageTable;
   private final RemoteUser remoteUser;
   private final SimpleButton newButton;
   private final SimpleButton closeButton;
   private final SimpleButton viewButton;
   /**
    * Null until the New button is first pressed, and the getter at the end returns this same
    * field, so callers must allow for null.
    */
   private ConsoleNewMessageSubWindow consoleNewMessageSubWindow = null;

   public ConsoleMessagePanel(RemoteUser pUser, LayoutManager manager) {
      remoteUser = pUser;
      setLayout(manager);
      setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
      JPanel tblPanel = new JPanel();
      tblPanel.setLayout(new BoxLayout(tblPanel, BoxLayout.Y_AXIS));
      tblPanel.setOpaque(false);
      messageTable = new DTable();
      messageTable.setModel(new MessageTableListModel());
      // The current default Object renderer is read before the replacement is installed, so
      // CustomCellRenderer wraps the table's original renderer and can fall back to it for every
      // column but 1.
      messageTable.setDefaultRenderer(Object.class, new CustomCellRenderer(messageTable.getDefaultRenderer(Object.class)));
      messageTable.setCellSelectionEnabled(false);
      messageTable.setColumnSelectionAllowed(false);
      messageTable.setRowSelectionAllowed(false);
      // With auto-resize off, the columns keep the widths set below (100, 100 and 166 pixels, at
      // least 366 in all) instead of being stretched or squeezed to the available width.
      messageTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      messageTable.getColumnModel().getColumn(0).setPreferredWidth(100);
      messageTable.getColumnModel().getColumn(0).setMinWidth(100);
      messageTable.getColumnModel().getColumn(1).setPreferredWidth(100);
      messageTable.getColumnModel().getColumn(1).setMinWidth(100);
      messageTable.getColumnModel().getColumn(2).setPreferredWidth(166);
      messageTable.getColumnModel().getColumn(2).setMinWidth(166);
      FormScrollPane2 tableScroller = new FormScrollPane2(messageTable);
      tblPanel.add(tableScroller);
      // GridBagConstraints.REMAINDER ends the row after the table, so the button panel added later
      // sits below it; weighty 1.0 here and 0.0 for the buttons gives all extra height to the
      // table.
      ConsolePanel.addComponent(tblPanel, this, -1, -1, GridBagConstraints.REMAINDER, 1
            , 1.0, 1.0, GridBagConstraints.BOTH);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 7, 7));
      buttonPanel.setOpaque(false);
      // Only the height is fixed at 31; the width is the panel's preferred width at this point,
      // before any button has been added.
      buttonPanel.setPreferredSize(new Dimension(buttonPanel.getPreferredSize().width, 31));
      // The negative left inset offsets the 7-pixel horizontal gap FlowLayout puts before the
      // first button, pulling the row back to the panel's left edge.
      buttonPanel.setBorder(new EmptyBorder(1, -7, -5, 5));


      newButton = new SimpleButton(RS.getString("New message"));
      newButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent e) {
            // The first click creates the window and shows it; later clicks only show it again if
            // it was hidden, so one instance is reused for the life of this panel.
            if (consoleNewMessageSubWindow == null) {
               consoleNewMessageSubWindow = new ConsoleNewMessageSubWindow(

                  ((RemoteUser) remoteUser).mainWindow, newButton
                  , RS.getString("Message sending"), remoteUser);
               consoleNewMessageSubWindow.setVisible(true);
            } else if (!consoleNewMessageSubWindow.isVisible()) {
               consoleNewMessageSubWindow.setVisible(true);
            }
         }
      });
      buttonPanel.add(newButton);

      closeButton = new SimpleButton(RS.getString("Close message window"));
      closeButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent actionEvent) {
            ((RemoteUser) remoteUser).mainWindow.consoleInfo.close();
         }
      });
      buttonPanel.add(closeButton);

      viewButton = new SimpleButton(RS.getString("View messages"));
      viewButton.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent actionEvent) {
            try {
               // The message from saveSendedMessages is sent as is; any exception is only printed
               // to the error stream, and the user sees nothing.
               remoteUser.send(ConsoleNewMessageSubWindow.saveSendedMessages());
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
      buttonPanel.add(viewButton);

      ConsolePanel.addComponent(buttonPanel, this, -1, -1, GridBagConstraints.REMAINDER, 1
            , 1.0, 0.0, GridBagConstraints.BOTH);
   }

   /**
    * Rows are read back by MessageTableListModel with a Long key equal to the row index, so
    * entries are expected under keys 0 to n-1, each a ConsoleNewMessageTableDataModel.
    */
   public final void updateTableData(Map data) {
      messageTable.setData(data);
   }

   private static final class CustomCellRenderer implements TableCellRenderer {

      private final TableCellRenderer renderer;

      public CustomCellRenderer(TableCellRenderer r) {
         renderer = r;
      }

      /**
       * Column 1 holds the JPanel built by MessageTableListModel.getValueAt, so that panel is
       * returned directly as the rendering component, ignoring selection and focus.
       */
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         if (column == 1) {
            return (JPanel) value;
         }
         return renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }
   }

   private final class MessageTableListModel extends AbstractHashTableModel {

      public MessageTableListModel() {
         setColumnNames(new String[]{RS.getString("Date"), RS.getString("Target"), RS.getString("Message")});
      }

      public final Object getValueAt(int rowIndex, int columnIndex) {
         // Row 3, for example, reads the entry stored under 3L; a missing key leaves o null and
         // the column reads below throw.
         ConsoleNewMessageTableDataModel o = (ConsoleNewMessageTableDataModel) getClassByKey(new Long(rowIndex));
         switch (columnIndex) {
            // The stored long is treated as epoch milliseconds and formatted as day-month-year
            // then 24-hour hours:minutes in the default time zone.
            case 0: return (new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date(o.getDate())));
            case 1: {
               Map map = o.getTarget();
               Vector targets = new Vector();
               // The list starts with an empty string, and each enabled target adds an item
               // followed by a ", " separator. For LOBBY and HALL2 set, the list becomes "",
               // Lobby, ", ", hall 2 icon once the final separator is stripped. Every key read
               // below must map to a Boolean, since each value is cast and unboxed.
               targets.add("");
               /* LOBBY */
               if (((Boolean) map.get("LOBBY")).booleanValue()) {
                  targets.add(RS.getString("Lobby"));
                  targets.add(", ");
               }
               /* HALLS */
               for (int j = 1; j < 4; j++) {
                  if (((Boolean) map.get("HALL" + j)).booleanValue()) {
                     targets.add(PropertyUtils.getImageIconProperty("chat.hall_" + j));
                     targets.add(", ");
                  }
               }
               /* GAME GROUPS */
               for (int j = 1; j < 5; j++) {
                  if (((Boolean) map.get(ConsoleNewMessageSubWindow.getInternalKey(j))).booleanValue()) {
                     targets.add(RS.getString("GG" + j));
                     targets.add(", ");
                  }
               }
               /* ALL PRIVATE ROOMS */
               if (((Boolean) map.get("PRIVATE_ROOMS")).booleanValue()) {
                  targets.add(PropertyUtils.getImageIconProperty("chat.private"));
                  targets.add(", ");
               }
               /* Current room */
               if (((Boolean) map.get("CURRENT_ROOM")).booleanValue()) {
                  targets.add(RS.getString("Current room"));
                  targets.add(", ");
               }
               /* TABLES */
               if (((Boolean) map.get("TABLES")).booleanValue()) {
                  targets.add(RS.getString("Playing_tables"));
                  targets.add(", ");
               }
               // Only a trailing separator string is removed, so with no target enabled the list
               // stays as the single empty string.
               if (targets.size() != 0 && targets.lastElement() instanceof String && targets.lastElement().equals(", ")) {
                  targets.remove(targets.size() - 1);
               }
               JPanel panel = new JPanel(new BorderLayout());
               // The mixed list of strings and icons goes to CommonMenu with white as the colour
               // argument, and its result becomes the label; the panel is transparent so the row
               // background shows through.
               JLabel targetLabel = new JLabel(CommonMenu.getDifficultIconForConsoleTable(targets, Color.WHITE));
               panel.setOpaque(false);
               panel.add(targetLabel, BorderLayout.WEST);
               return panel;
            }
            case 2: return o.getMessage();
            default:
               return null;
         }
      }
   }

   /**
    * GETTER FOR MESSAGE SUBWINDOW
    */
   public ConsoleNewMessageSubWindow getConsoleNewMessageSubWIndow() {
      return consoleNewMessageSubWindow;
   }
}
