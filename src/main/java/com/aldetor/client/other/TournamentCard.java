/*
 * Shows the list of tournaments in the first tab of a tabbed pane, with extra per-tournament tabs
 * after it. The table model reads straight from tournamentVector, so a refresh means replacing
 * that vector and then revalidating and repainting the table. The list is first filled from the
 * user's tournament cache. requestForTournamentInfo sends a server message whose process runs on
 * the server and sends back a client message. That reply replaces the vector of the card reached
 * through the main window. Picking a row and pressing the info button, or double-clicking it, asks
 * for full details. updateTournamentProgress then rebuilds the tabs after the first.
 */
package com.aldetor.client.other;

import com.aldetor.client.messages.ClientMessage;
import com.aldetor.client.resource.RS;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.client.tournaments.gui.TournamentProgressTableCellRenderer;
import com.aldetor.client.tournaments.gui.TournamentTypeTableCellRenderer;
import com.aldetor.gui.common.FormButton;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.gui.common.SimpleButton;
import com.aldetor.server.ConnectionWithClient;
import com.aldetor.server.Server;
import com.aldetor.server.messages.ServerMessage;
import com.aldetor.server.tournaments.TournamentInfo;
import com.aldetor.server.tournaments.TournamentsDBUtils;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class TournamentCard extends JPanel {
    final private JTabbedPane tabbedPane;
    public JTable table;

    private RemoteUser m_remoteUser;
    private TournamentInfoSubWindow m_TournamentInfoSubWindow;
    /**
     * Row i of the table is element i of this vector. The whole vector is replaced, not edited, by
     * updateTournamentsTable and by the server reply.
     */
    public Vector<TournamentInfo> tournamentVector;

    public TournamentCard(RemoteUser pRemoteUser, TournamentInfoSubWindow pTournamentInfoSubWindow) {
        m_remoteUser = pRemoteUser;
        m_TournamentInfoSubWindow = pTournamentInfoSubWindow;
        tournamentVector = new Vector<TournamentInfo>();
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        tabbedPane = new JTabbedPane();
        // This becomes tab 0, the one tab clearTabbedPane keeps.
        JPanel tournamentSellectionTab = tabPanel(tabbedPane, RS.getString("TOURANMENT SELLECTION"));
        JScrollPane jsp = new GreenScrollPane(null);
        table = new JTable();
        // The model must be set before the column setup below. setModel creates the four columns
        // that getColumn(0..3) then looks up.
        table.setModel(new TournamentsTableModel());

        table.addMouseListener(new TournamentTableMouseListner());
        table.getColumnModel().getColumn(0).setCellRenderer(new TournamentTableCellRenderer());
        table.getColumnModel().getColumn(1).setCellRenderer(new TournamentTableCellRenderer());
        // Column 2 always receives the value 1 from the model, whatever the row.
        table.getColumnModel().getColumn(2).setCellRenderer(new TournamentTypeTableCellRenderer(false));
        table.getColumnModel().getColumn(3).setCellRenderer(new TournamentProgressTableCellRenderer(false));

        // Columns 2 and 3 are pinned at 40 and 60 px, and column 0 is capped at 50 px. Column 1
        // takes the remaining width.
        table.getColumnModel().getColumn(0).setMaxWidth(50);
        table.getColumnModel().getColumn(2).setMaxWidth(40);
        table.getColumnModel().getColumn(3).setMaxWidth(60);

        table.getColumnModel().getColumn(2).setMinWidth(40);
        table.getColumnModel().getColumn(3).setMinWidth(60);

        jsp.setViewportView(table);
        jsp.setBorder(null);
        jsp.getViewport().setOpaque(false);
        jsp.setOpaque(false);
        jsp.setBackground(Color.yellow);

        tournamentSellectionTab.add(jsp);

        SimpleButton previewButton = new SimpleButton(RS.getString("Tournament info"));
        previewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              requestTournamentToursInformation();
            }
        });
        Box b = Box.createHorizontalBox();
        b.add(Box.createHorizontalGlue());
        b.add(previewButton);
        tournamentSellectionTab.add(b);
        add(tabbedPane);
        Box box = Box.createHorizontalBox();

        FormButton buttonCancel = new FormButton(RS.getString("CLOSE"));
        buttonCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                m_TournamentInfoSubWindow.close();
            }
        });
        box.add(buttonCancel);
        box.add(Box.createHorizontalGlue());

        box.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(box);
        // Fills the table from the local cache at once. A later server reply overwrites the
        // vector.
        updateTournamentsTable();
    }

    private void requestTournamentToursInformation() {
      // -1 means there is no valid selection, and then nothing is requested.
      int tournamentId = getSelectedTournamentId();
      if(tournamentId != -1) {
        try {
            TournamentsClientUtils.requestFullTournamentInformation(m_remoteUser, tournamentId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
      }
    }

    public void requestForTournamentInfo() {
        // Per-tournament tabs are removed before the new list is requested, so tabs for a previous
        // tournament don't linger.
        clearTabbedPane();
        try {
            m_remoteUser.send(getTournamentsInfoFromServer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTabbedPane() {
        // Counts down from the last tab to index 1, so each removal leaves the indexes still to be
        // visited unchanged. Tab 0 is kept.
        for (int i = tabbedPane.getTabCount() - 1; i > 0; i--) {  //except first
            tabbedPane.removeTabAt(i);
        }
    }


    private JPanel tabPanel(JTabbedPane tabbedPane, String pTitle) {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));

        tabbedPane.addTab(pTitle, panel);

        return panel;
    }

      /**
       * Selects the row whose id matches. With no match the selection is left as it was. If
       * several rows match, the last one wins, because each call replaces the interval.
       */
      private void highLightSelectedTournament(int tournamentId) {
        for (int i = 0; i < tournamentVector.size(); i++) {
          if(tournamentVector.elementAt(i).id == tournamentId) {
            table.getSelectionModel().setSelectionInterval(i,i);
          }
        }
    }

    private int getSelectedTournamentId() {

        int selRow = table.getSelectedRow();
        // The selection can point past the end after the vector is replaced by a shorter one. Such
        // a row is treated as no selection.
        if (selRow != -1 && selRow < tournamentVector.size()) {
            return tournamentVector.get(selRow).id;
        }
        return -1;
    }


    /**
     * Old tabs are cleared, the matching row is selected, and fresh tabs are built, so the list
     * and the tabs show the same tournament.
     */
    public void updateTournamentProgress(TournamentInfo tournamentInfo, Map<Long, Map> tournamentTurResultFullInfo, Map<Integer, TournamentsDBUtils.PlayerInfo> participants) {

        clearTabbedPane();
        highLightSelectedTournament(tournamentInfo.id);
        TournamentsClientUtils.createTournamentTabs(m_remoteUser, tabbedPane, tournamentInfo, tournamentTurResultFullInfo, participants);

    }

    public void updateTournamentsTable() {
        // A new vector is assigned rather than the old one cleared. Row order follows the cache
        // map's iteration order.
        tournamentVector = new Vector<TournamentInfo>();
        Iterator<TournamentInfo> itr = m_remoteUser.tournamentsCache.getCurrentTournaments().values().iterator();
        while (itr.hasNext()) {
            TournamentInfo info = itr.next();
            tournamentVector.add(info);
        }
        // The model ignores listeners, so no change events fire; revalidate makes the table pick
        // up a new row count and repaint redraws the rows.
        table.revalidate();
        table.repaint();
    }

    /**
     * process runs with the server's side objects. It replies only when a connection is present.
     */
    private static ServerMessage getTournamentsInfoFromServer() {
        return new ServerMessage() {
            public void process(Server server, ConnectionWithClient connection) throws Exception {
                Map<Integer, TournamentInfo> tournaments = server.getTournamentServer().getLastDayTournaments();

                if (connection != null) {
                    connection.send(updateTournamentInforReply(tournaments));
                }
            }
        };
    }

    /**
     * Runs on the client. It reaches the card through remoteUser.mainWindow.tournamentInfo.card,
     * so it updates that window's card and not a captured instance. Row order follows the map's
     * iteration order.
     */
    public static ClientMessage updateTournamentInforReply(final Map<Integer, TournamentInfo> tournaments) {
        return new ClientMessage() {
            public void process(RemoteUser remoteUser) throws Exception {

                remoteUser.mainWindow.tournamentInfo.card.tournamentVector = new Vector<TournamentInfo>();
                Iterator<TournamentInfo> itr = tournaments.values().iterator();
                while (itr.hasNext()) {
                    TournamentInfo info = itr.next();
                    remoteUser.mainWindow.tournamentInfo.card.tournamentVector.add(info);
                }
                remoteUser.mainWindow.tournamentInfo.card.table.revalidate();
                remoteUser.mainWindow.tournamentInfo.card.table.repaint();

            }
        };


    }

    /**
     * Each call reads the enclosing card's current tournamentVector, so the model always reflects
     * the latest assignment.
     */
    public class TournamentsTableModel extends DefaultTableModel {
        public int getRowCount() {
            return tournamentVector.size();
        }

        public int getColumnCount() {
            return 4;
        }

        public String getColumnName(int columnIndex) {
            // An index above 3 fails with an array index error.
            String[] names = new String[]{RS.getString("No."), RS.getString("Tournament"), RS.getString("Type"), RS.getString("progress")};
            return names[columnIndex];
        }

        public Class<?> getColumnClass(final int columnIndex) {
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            TournamentInfo tournamentInfo = tournamentVector.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return tournamentInfo.id;
                case 1:
                    // For example, fullname "Cup" and needToBeRegistered 8 give "Cup, for 8
                    // players", with the fixed words translated by RS.
                    return tournamentInfo.fullname + ", " + RS.getString("for") + " " + tournamentInfo.needToBeRegistered + " " + RS.getString("players");
                case 2:
                    return 1;
                case 3:
                    return tournamentInfo.progress;

            }
            // Reached only for a column index outside 0 to 3.
            return "Error";
        }

        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        }

        /**
         * Listeners are not stored, so the table never gets change events. After changing the
         * data, callers must revalidate and repaint.
         */
        public void addTableModelListener(TableModelListener l) {
        }

        public void removeTableModelListener(TableModelListener l) {
        }
    }


    public class TournamentTableCellRenderer extends DefaultTableCellRenderer {
        /**
         * Cells are transparent, so the background shows through the non-opaque viewport.
         */
        public boolean isOpaque() {
            return false;
        }
    }

    public class TournamentTableMouseListner extends MouseAdapter {
        public void mouseClicked(MouseEvent e) {
            // Any click count above one acts like the info button.
            if (e.getClickCount() > 1) {
              requestTournamentToursInformation();
            }
        }

    }
}
