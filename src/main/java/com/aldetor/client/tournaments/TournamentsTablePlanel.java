/*
 * Shows the tournaments of one room at a time in a scrolled table whose height follows the row
 * count. updateInfo regroups a map of tournaments into one vector per room, indexed by roomID - 1,
 * and hands the current room's vector to the shared model. setRoomId switches which vector the
 * model reads, then refreshes the table, selection and size. The per-room array must exist before
 * any room is selected, so the constructor builds it first. A double-click on a tournament still
 * in registration sends a registration request, but only while the user is in no tournament and no
 * game.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.tournaments.gui.TournamentProgressTableCellRenderer;
import com.aldetor.client.tournaments.gui.TournamentTypeTableCellRenderer;
import com.aldetor.gui.CheckBoxRenderer;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.GreenScrollPane;
import com.aldetor.server.HallsGamesData;
import com.aldetor.server.tournaments.TournamentInfo;
import com.aldetor.server.tournaments.TournamentsUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

public class TournamentsTablePlanel extends Box {

    private DTable m_tournamentsTable;
    /**
     * Index i holds the tournaments of room i + 1; its length is m_hallsGamesData.rooms.size(), so
     * room ids must fall in 1..rooms.size().
     */
    private Vector<TournamentInfo>[] m_tournamentsData;
    private HallsGamesData m_hallsGamesData;

    /**
     * One-based id of the room being shown; it defaults to the first room.
     */
    private int m_roomId = 1;

    private TournamentsTableModel tournamentsTableModel;

    private RemoteUser m_remoteUser;

    public TournamentsTablePlanel(HallsGamesData hallsGamesData, RemoteUser remoteUser)
    {
        super(BoxLayout.X_AXIS);
        m_hallsGamesData = hallsGamesData;
        m_remoteUser = remoteUser;
        // Builds the per-room array before anything indexes it with m_roomId.
        createTableVector();

        tournamentsTableModel = new TournamentsTableModel(remoteUser);
        m_tournamentsTable = new DTable(tournamentsTableModel);
        m_tournamentsTable.addMouseListener(new TournamentTableMouseListener());

        m_tournamentsTable.setOpaque(false);

        tournamentsTableModel.addTableModelListener(m_tournamentsTable);

        GreenScrollPane fsp = new GreenScrollPane(m_tournamentsTable);
        add(fsp);
        // Both calls reach columns by index, so they must run after the table has created its
        // columns from the model.
        setSizes();
        setRenderers();
    }

    public void setRoomId(long roomId)
    {
        // A long room id outside 1..rooms.size() throws ArrayIndexOutOfBoundsException here,
        // before m_roomId changes. A whole-table event follows because the model's setter fires
        // none.
        tournamentsTableModel.setTournamentsData(m_tournamentsData[(int)roomId - 1]);
        m_roomId = (int)roomId;
        m_tournamentsTable.tableChanged(new TableModelEvent(tournamentsTableModel));
        // Selects the first row so getSelectedTournament has a target after the switch.
        setDefaultSelection();
        resizeTable();
        revalidate();
        repaint();
    }

    public void updateInfo(Map<Integer, TournamentInfo> tournamentsMap)
    {
         // Replaces every room vector, so tournaments missing from the new map disappear from all
         // rooms.
         createTableVector();

        FontMetrics fm = m_tournamentsTable.getFontMetrics(m_tournamentsTable.getFont());

        int maxWidth=0;

        for(Iterator<TournamentInfo> itr = tournamentsMap.values().iterator();itr.hasNext();)
        {
            TournamentInfo info = itr.next();
            // Tracks the widest id as drawn in the table's own font, which sizes the Nr. column
            // below.
            maxWidth = Math.max(fm.stringWidth(String.valueOf(info.getId())), maxWidth);

            // A roomID outside 1..rooms.size() throws ArrayIndexOutOfBoundsException and stops the
            // update midway.
            m_tournamentsData[info.roomID - 1].add(info);

        }

        tournamentsTableModel.setTournamentsData(m_tournamentsData[m_roomId - 1]);

        // Keeps the id column at least 30 px wide; ids measuring 18 px still get 30.
        maxWidth = Math.max(30, maxWidth);

        m_tournamentsTable.getColumnModel().getColumn(1).setMaxWidth(maxWidth);
        m_tournamentsTable.getColumnModel().getColumn(1).setMinWidth(maxWidth);

        resizeTable();

        m_tournamentsTable.revalidate();
        m_tournamentsTable.repaint();

        revalidate();
        repaint();

    }

    private void setDefaultSelection()
    {
        if(m_tournamentsTable.getRowCount() > 0)
            m_tournamentsTable.getSelectionModel().setSelectionInterval(0,0);
    }

    public TournamentInfo getSelectedTournament()
    {
        int sel = m_tournamentsTable.getSelectedRow();
        // getSelectedRow returns -1 when nothing is selected; the row count check also rejects a
        // selection left beyond the rows of a shorter vector.
        if(sel != -1 && sel < m_tournamentsTable.getRowCount())
            return  tournamentsTableModel.getTournamentInfo(sel);
        return null;
    }

    public void resizeTable()
    {
        // Uses 17 px per row plus 18 for the header, and 0 for an empty room: 1 row gives 35, 4
        // rows give 86, and 5 rows give 103, which the cap cuts to 97. Setting the minimum,
        // preferred and maximum size to the same height pins the panel in the parent layout.
        int height = (m_tournamentsData[m_roomId - 1].size() != 0)?m_tournamentsData[m_roomId - 1].size()*17 + 18:0;
        setMaximumSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
        setPreferredSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
        setMinimumSize(new Dimension(Integer.MAX_VALUE, Math.min(height, 97)));
    }

    private void createTableVector()
    {
          // Creates a raw generic array, since Java cannot create a Vector<TournamentInfo>[]
          // directly.
          m_tournamentsData = new Vector[m_hallsGamesData.rooms.size()];
        for(int a=0;a<m_hallsGamesData.rooms.size();a++)
            m_tournamentsData[a] = new Vector<TournamentInfo>();
    }

    /**
     * Fixes the narrow columns; name (2) and winner (7) get no bounds, and registered (5) only a
     * maximum, so those columns share the rest of the width.
     */
    private void setSizes()
    {
         //own tournament marker
        m_tournamentsTable.getColumnModel().getColumn(0).setMaxWidth(30);
        m_tournamentsTable.getColumnModel().getColumn(0).setMinWidth(30);

        //progress
        m_tournamentsTable.getColumnModel().getColumn(3).setMaxWidth(60);
        m_tournamentsTable.getColumnModel().getColumn(3).setMinWidth(60);

        //total
        m_tournamentsTable.getColumnModel().getColumn(4).setMaxWidth(40);
        m_tournamentsTable.getColumnModel().getColumn(4).setMinWidth(40);

        //registered
        m_tournamentsTable.getColumnModel().getColumn(5).setMaxWidth(120);

        //type
        m_tournamentsTable.getColumnModel().getColumn(6).setMaxWidth(30);
        m_tournamentsTable.getColumnModel().getColumn(6).setMinWidth(30);
    }

    private void setRenderers()
    {
        // Columns 4, 5 and 7 fall through to the default case, which centres their text.
        for(int a=0;a<m_tournamentsTable.getColumnCount();a++)
        {
            switch(a)
            {
                case 0:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new CheckBoxRenderer());
                break;
                case 1:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer());
                    break;
                case 2:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer());
                    break;
                case 3:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new TournamentProgressTableCellRenderer(true));
                    break;
                case 6:
                    m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new TournamentTypeTableCellRenderer(true));
                    break;
                default:
                     m_tournamentsTable.getColumnModel().getColumn(a).setCellRenderer(new DefaultTableCellRenderer(){

                        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                            JLabel lab = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                            lab.setHorizontalAlignment(SwingConstants.CENTER);
                            return lab;
                        }
                    });
                break;
            }

        }
    }

    private class TournamentTableMouseListener extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            // Reacts only to double-clicks, and only when the user's tournament id is 0 and
            // isInGameAlready is false.
            if( e.getClickCount() == 2 && m_remoteUser.getUserTournamentId() == 0 && !m_remoteUser.isInGameAlready() )
            {
                TournamentInfo info = getSelectedTournament();
                // Progress 1 is the value the progress renderer draws with its registration icon.
                if(info != null && info.getProgress() == 1)
                {
                    try {
                        m_remoteUser.send(TournamentsUtils.updatingRegistrationFormFromServer(-1, info.getId()));
                    } catch (Exception e1) {
                        // A failed send is only printed, so the click has no effect.
                        e1.printStackTrace();
                    }
                }

            }
        }
    }
}
