/*
 * Serves tournament rows to a read-only Swing table from a vector that callers swap in with
 * setTournamentsData, one row per TournamentInfo and one column per header string. Column 0
 * compares each row's id with the RemoteUser's current tournament id, so a row can be flagged as
 * the user's own. The setter fires no model event, so the caller must notify the table after each
 * swap; TournamentsTablePlanel does this with tableChanged.
 */
package com.aldetor.client.tournaments;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.tournaments.TournamentInfo;

import java.util.Vector;

import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

public class TournamentsTableModel extends DefaultTableModel {
    /**
     * Starts empty so the row count is 0 before any data arrives; the setter stores the caller's
     * vector itself, so later changes to that vector show in the table.
     */
    private Vector<TournamentInfo> m_tournamentsData = new Vector<TournamentInfo>();

    private RemoteUser m_remoteUser;

    /**
     * The array length fixes the column count, and the header order must match the case numbers in
     * getValueAt.
     */
    private String[] names = {
                " ",
            RS.getString("Nr."),
            RS.getString("Tournament"),
            RS.getString("progress"),
            RS.getString("Total"),
            RS.getString("Registered"),
            RS.getString("Type"),
            RS.getString("Winner")

        };

    public TournamentsTableModel(RemoteUser remoteUser) {
        m_remoteUser = remoteUser;
    }

    public void setTournamentsData(Vector<TournamentInfo> tournamentsData) {
        m_tournamentsData = tournamentsData;
    }

    public TournamentInfo getTournamentInfo(int pos) {
        return m_tournamentsData.get(pos);
    }



    /**
     * Linear scan that returns the first matching index, or -1 when no id matches; for example,
     * ids [7, 9] with a lookup of 9 give 1.
     */
    public int getTournamentPos(int tournamentId) {
        for(int i = 0; i < m_tournamentsData.size(); i++) {
            TournamentInfo info = m_tournamentsData.elementAt(i);
            if(info.getId() == tournamentId) {
                return i;
            }
        }
        return -1;
    }

    public int getRowCount() {
        // Yields 0 rows when a null vector was set.
        return (m_tournamentsData != null)?m_tournamentsData.size():0;
    }

    public int getColumnCount() {
        return names.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        return names[columnIndex];
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        TournamentInfo tournamentInfo = m_tournamentsData.get(rowIndex);
        switch(columnIndex) {

            // A Boolean that is true only for the user's own tournament; the panel draws it with a
            // CheckBoxRenderer.
            case 0: return (tournamentInfo.id == m_remoteUser.getUserTournamentId());
            case 1: return tournamentInfo.id;
            case 2: return tournamentInfo.fullname;
            case 3: return tournamentInfo.progress;
            case 4: return tournamentInfo.needToBeRegistered;
            case 5: return tournamentInfo.registered;
            // Always yields 1, which TournamentTypeTableCellRenderer draws as its first icon.
            case 6: return 1;
            case 7: return tournamentInfo.winner;

            default: return "Error";
        }
    }

    /**
     * Does nothing, matching isCellEditable returning false for every cell.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    @Override
    public void addTableModelListener(TableModelListener l) {
        super.addTableModelListener(l);
    }

    @Override
    public void removeTableModelListener(TableModelListener l) {
        super.removeTableModelListener(l);
    }
}
