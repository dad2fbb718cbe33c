/*
 * Shows the current tournaments as a four-column transparent table in the lobby and lets a click
 * jump to one of them. The constructor builds the table and asks the server for fresh tournament
 * info. updateTournamentInfo copies the remote user's tournament cache into tournamentsInfoData,
 * which the inner table model reads directly for rows and cells, and resizes the parent container
 * to fit. The mouse listener maps the selected row back into the same list, so list order is row
 * order.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.RS;
import com.aldetor.client.tournaments.TournamentsClientUtils;
import com.aldetor.client.tournaments.gui.TournamentProgressTableCellRenderer;
import com.aldetor.client.tournaments.gui.TournamentTypeTableCellRenderer;
import com.aldetor.gui.common.PainterBorder;
import com.aldetor.server.tournaments.TournamentInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class LobbyTournamentsPanel extends Box
{
  public Box touramentsInfoBox;
  public TransparentTable tournamentsTable;
  /**
   * Shared by the table model and the click handler; rebuilt in full by each updateTournamentInfo
   * call.
   */
  private Vector<TournamentInfo> tournamentsInfoData;
  private RemoteUser m_RemoteUser;
  /**
   * The container whose size follows the row count, rather than this box itself.
   */
  private JComponent m_parent;

  public LobbyTournamentsPanel(RemoteUser pRemoteUser, JComponent pParent)
  {
    super(BoxLayout.Y_AXIS);
    m_RemoteUser = pRemoteUser;
    m_parent = pParent;
    tournamentsInfoData = new Vector<TournamentInfo>();
    tournamentsTable = new TransparentTable();
    tournamentsTable.setModel(new TournamentsTableModel());
    // Columns 0 and 1 use a renderer that only turns off opaqueness, so the transparent table's
    // background shows through those cells.
    tournamentsTable.getColumnModel().getColumn(0).setCellRenderer(new TournamentTableCellRenderer());
    tournamentsTable.getColumnModel().getColumn(1).setCellRenderer(new TournamentTableCellRenderer());
    tournamentsTable.getColumnModel().getColumn(2).setCellRenderer(new TournamentTypeTableCellRenderer(false));
    tournamentsTable.getColumnModel().getColumn(3).setCellRenderer(new TournamentProgressTableCellRenderer(false));
    // Equal minimum and maximum widths fix the type and progress columns at 30 and 55 pixels; the
    // number column is only capped at 50, and the name column takes the rest.
    tournamentsTable.getColumnModel().getColumn(0).setMaxWidth(50);
    tournamentsTable.getColumnModel().getColumn(2).setMaxWidth(30);
    tournamentsTable.getColumnModel().getColumn(3).setMaxWidth(55);

    tournamentsTable.getColumnModel().getColumn(2).setMinWidth(30);
    tournamentsTable.getColumnModel().getColumn(3).setMinWidth(55);


    tournamentsTable.getColumnModel().getColumn(0).setHeaderRenderer(new TournamentTableHeaderRenderer());
    tournamentsTable.getColumnModel().getColumn(1).setHeaderRenderer(new TournamentTableHeaderRenderer());
    tournamentsTable.getColumnModel().getColumn(2).setHeaderRenderer(new TournamentTableHeaderRenderer());
    tournamentsTable.getColumnModel().getColumn(3).setHeaderRenderer(new TournamentTableHeaderRenderer());
    tournamentsTable.getTableHeader().setOpaque(false);
    tournamentsTable.setGridColor(Color.GRAY);
    tournamentsTable.addMouseListener(new TournamentTableMouseListner());
    add(tournamentsTable);
    try
    {
      // The reply is not handled here; the table stays empty until updateTournamentInfo runs with
      // a filled cache. A send failure is only printed, leaving the panel built but empty.
      m_RemoteUser.send(TournamentsClientUtils.getUpdateTournamentsInfoFromServer());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    revalidate();
    repaint();
  }

  public void updateTournamentInfo()
  {
    // Clearing first makes tournaments dropped from the cache vanish from the table too; rows
    // follow the cache map's value order.
    tournamentsInfoData.clear();
    Iterator iterator = m_RemoteUser.tournamentsCache.getCurrentTournaments().values().iterator();
    while (iterator.hasNext())
    {
      TournamentInfo tournamentInfo = (TournamentInfo) iterator.next();
      tournamentsInfoData.add(tournamentInfo);
    }
    // Sixteen pixels per row plus sixteen for the header, capped at 97: three tournaments give 64,
    // while six give 112 and are held to 97.
    int height = tournamentsInfoData.size() * 16 + 16;
    // Minimum, preferred and maximum are set alike so the surrounding layout can neither stretch
    // nor shrink the parent's height.
    m_parent.setMaximumSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
    m_parent.setPreferredSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
    m_parent.setMinimumSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
    m_parent.revalidate();
  }

  public class TransparentTable extends JTable
  {
    public TransparentTable()
    {
      super();
      setOpaque(false);
      setBorder(BorderFactory.createLineBorder(Color.GRAY));
    }
  }

  public class TournamentsTableModel extends DefaultTableModel
  {
    public int getRowCount()
    {
      return tournamentsInfoData.size();
    }

    public int getColumnCount()
    {
      return 4;
    }

    public String getColumnName(int columnIndex)
    {
      // Names are looked up on each call; an index above 3 throws ArrayIndexOutOfBoundsException.
      String[] names = {RS.getString("Nr."), RS.getString("Tournament"),
                        RS.getString("Type"),
                        RS.getString("progress")};
      return names[columnIndex];
    }

    public Class<?> getColumnClass(int columnIndex)
    {
      return null;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex)
    {
      return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
      TournamentInfo tournamentInfo = (TournamentInfo) tournamentsInfoData.get(rowIndex);
      switch (columnIndex)
      {
        case 0:
          return tournamentInfo.id;
        case 1:
          // The full name is joined with the localized words for "for" and "players" around
          // needToBeRegistered, giving text like "name, for 8 players".
          return tournamentInfo.fullname + ", " + RS.getString("for") + " " + tournamentInfo.needToBeRegistered + " " + RS.getString("players");
        case 2:
          return 1;
        case 3:
          return tournamentInfo.getProgress();
      }
      // Reached only for a column index outside 0 to 3.
      return "Error";
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
    }

    public void addTableModelListener(TableModelListener l)
    {
    }

    public void removeTableModelListener(TableModelListener l)
    {
    }
  }

  public class TournamentTableCellRenderer extends DefaultTableCellRenderer
  {
    public boolean isOpaque()
    {
      return false;
    }
  }

  public class TournamentTableHeaderRenderer extends DefaultTableCellRenderer
  {
    public boolean isOpaque()
    {
      return false;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
      // Keeps the default label, only centering it and replacing its border; the fourth border
      // color is gray for the first column and null for all others.
      JLabel lab = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      lab.setHorizontalAlignment(JLabel.CENTER);
      lab.setBorder(new PainterBorder(Color.GRAY, Color.GRAY, Color.GRAY, column == 0 ? Color.GRAY : null));
      return lab;
    }
  }

  public class TournamentTableMouseListner extends MouseAdapter
  {
    public void mouseClicked(MouseEvent e)
    {
      // Reads the row from the table selection rather than the click point; -1 means no row is
      // selected.
      int selRow = ((TransparentTable) e.getSource()).getSelectedRow();
      if (selRow != -1)
      {
        int roomId = ((TournamentInfo) tournamentsInfoData.get(selRow)).roomID;
        int tournamentId = ((TournamentInfo) tournamentsInfoData.get(selRow)).getId();
        try
        {
          // The switch to the tournament tab happens only when the user is logged on; otherwise
          // the click does nothing.
          if (m_RemoteUser.isAlreadyLoggedOn())
          {
            m_RemoteUser.mainWindow.setActiveTabPanel(m_RemoteUser.mainWindow.tournamentTab);
            m_RemoteUser.mainWindow.tournamentTab.setSelectedTournament(tournamentId);
          }
        }
        catch (Exception e1)
        {
          e1.printStackTrace();
        }
      }
    }
  }
}
