/*
 * Abstract base for console panels that list ConsoleCommonBridge records in a table. Subclasses
 * fetch the records, call getNamesFromDB to turn user and judge ids into logins, pass both to
 * initConsoleTable, and show the result with updatedInfo. The model builds its columns once, and
 * the Selecting column is present only when enableSelectedField returns true.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.DTable;
import com.aldetor.gui.common.FormScrollPane2;
import com.aldetor.server.db.TableObjectBridge;

import java.awt.BorderLayout;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * Панель, содержащая таблицу данных.
 */


public abstract class ConsoleTablePanel extends ConsoleOptionPanel implements ConsoleConstants
{
    private DTable consoleTable;

    protected ConsoleTablePanel(RemoteUser remoteUser, Object parameter)
    {
        super(remoteUser, parameter);
        setLayout(new BorderLayout());
    }

    /**
     * Gathers distinct judge and user ids and queries gs_players logins for them. For rows (judge
     * 5, user 7) and (judge 5, user 9) the filter is "userid IN (5,7,9)"; the map is indexed by
     * userid.
     */
    public static Map getNamesFromDB(Vector data)
    {
        // собираем id-пользователей всех нарушителей
        Vector ids = new Vector();
        Iterator iterator = data.iterator();
        while (iterator.hasNext())
        {
            ConsoleCommonBridge bridge = (ConsoleCommonBridge)iterator.next();

            // Ids are kept as strings so that contains removes duplicates by value.
            String judgeId = String.valueOf(bridge.getJudgeId());
            if (!ids.contains(judgeId))
            {
                ids.add(judgeId);
            }

            String userId = String.valueOf(bridge.getUserId());
            if (!ids.contains(userId))
            {
                ids.add(userId);
            }
        }

        // формируем строку для запроса
        String where = "";
        for (int i = 0; i < ids.size(); i++)
        {
            where += ids.get(i).toString() + ",";
        }
        if (where.endsWith(","))
        {
            where = where.substring(0, where.length() - 1);
        }
        // With no records there are no ids, and null is returned instead of running a query with
        // an empty IN list.
        if (where.length() == 0)
        {
            return null;
        }
        where = "userid IN (" + where + ")";

        TableObjectBridge tob = new TableObjectBridge()
        {
            // Each result row maps to its login string.
            public final Object rowToClass(ResultSet pRs) throws SQLException
            {
                return pRs.getString("login");
            }
        };
        tob.setTable("gs_players");
        tob.setFields("login");
        tob.setIndexField("userid");
        tob.setCustomWhere(where);
        return tob.get();
    }

    /**
     * Replaces all current content with the new scroll pane, then revalidates and repaints so the
     * new table appears.
     */
    protected void updatedInfo(JScrollPane scrollPane)
    {
        // удаляем старую панель и добавляем новую - перерисовываем
        removeAll();
        add(scrollPane, BorderLayout.CENTER);
        revalidate();
        repaint();
    }

    public void updating()
    {
    }

    /**
     * Decides whether the model adds the Selecting column, which shifts every later column index
     * by one.
     */
    protected abstract boolean enableSelectedField();

    /**
     * The model is set before setColumnWidths because widths are applied by index to the table's
     * column model; AUTO_RESIZE_OFF keeps those preferred widths.
     */
    protected JScrollPane initConsoleTable(Vector data, Map allUsers)
    {
        ConsoleTableListModel model = new ConsoleTableListModel(this, allUsers);
        consoleTable = new DTable();
        consoleTable.setModel(model);
        setColumnWidths(model.columns);

        consoleTable.setCellSelectionEnabled(false);
        consoleTable.setColumnSelectionAllowed(false);
        consoleTable.setRowSelectionAllowed(true);
        consoleTable.setAutoResizeMode(DTable.AUTO_RESIZE_OFF);

        consoleTable.setData(data);
        return new FormScrollPane2(consoleTable);
    }

    private final class ConsoleTableListModel extends AbstractHashTableModel
    {
        private final ConsoleTablePanel panel;
        private final Map allUsers;
        private final Vector columns;

        public ConsoleTableListModel(final ConsoleTablePanel panel, final Map allUsers)
        {
            final Vector columns = new Vector();
            columns.add(new ColumnRenderer(20, " "));
            columns.add(new ColumnRenderer(100, RS.getString("Name of player")));
            columns.add(new ColumnRenderer(100, RS.getString("Banning place")));
            // Calls the subclass hook from inside the constructor, so the column set is fixed for
            // the model's lifetime.
            if (panel.enableSelectedField())
            {
                columns.add(new ColumnRenderer(100, RS.getString("Selecting")));
            }
            columns.add(new ColumnRenderer(100, RS.getString("Banning time")));
            columns.add(new ColumnRenderer(100, RS.getString("Banning until")));
            columns.add(new ColumnRenderer(100, RS.getString("Name of judge")));
            columns.add(new ColumnRenderer(150, RS.getString("Purpose")));

            this.panel = panel;
            this.allUsers = allUsers;
            this.columns = columns;
            setColumnNames(getAllColumnNames());
        }

        /**
         * Picks the field by matching the column's localized header. The " " column gives a
         * 1-based row number (row 0 shows 1). Player and judge names are looked up by a Long id,
         * which gives null when the id is missing.
         */
        public Object getValueAt(final int row, final int column)
        {
            final String columnName = ((ColumnRenderer)columns.get(column)).getColumnName();
            if (columnName.equals(" "))
            {
                return new Integer(row + 1);
            }
            if (columnName.equals(RS.getString("Name of player")))
            {
                return allUsers.get(new Long(((ConsoleCommonBridge)getClassAt(row)).getUserId()));
            }
            if (columnName.equals(RS.getString("Banning place")))
            {
                return ((ConsoleCommonBridge)getClassAt(row)).getLoc();
            }
            if (columnName.equals(RS.getString("Selecting")))
            {
                return ((ConsoleCommonBridge)getClassAt(row)).getSelected();
            }
            if (columnName.equals(RS.getString("Banning time")))
            {
                return ((ConsoleCommonBridge)getClassAt(row)).getStarting();
            }
            if (columnName.equals(RS.getString("Banning until")))
            {
                return ((ConsoleCommonBridge)getClassAt(row)).getContinued();
            }
            if (columnName.equals(RS.getString("Name of judge")))
            {
                return allUsers.get(new Long(((ConsoleCommonBridge)getClassAt(row)).getJudgeId()));
            }
            if (columnName.equals(RS.getString("Purpose")))
            {
                return ((ConsoleCommonBridge)getClassAt(row)).getPurpose();
            }
            // Headers that match none of the cases give an empty cell.
            return null;
        }

        private String[] getAllColumnNames()
        {
            final String[] columnNames = new String[columns.size()];
            for (int i = 0; i < columns.size(); i++)
            {
                columnNames[i] = ((ColumnRenderer)columns.get(i)).getColumnName();
            }
            return columnNames;
        }
    }

    /**
     * Position i in the renderer list matches table column i, so widths line up with the model's
     * columns.
     */
    private void setColumnWidths(final Vector columns)
    {
        for (int i = 0; i < columns.size(); i++)
        {
            final int columnWidth = ((ColumnRenderer)columns.get(i)).getColumnWidth();
            consoleTable.getColumnModel().getColumn(i).setPreferredWidth(columnWidth);
        }
    }

    /**
     * Pairs a header name with its preferred pixel width.
     */
    private static final class ColumnRenderer
    {
        private final int columnWidth;
        private final String columnName;

        public ColumnRenderer(final int columnWidth, final String columnName)
        {
            this.columnWidth = columnWidth;
            this.columnName = columnName;
        }

        public int getColumnWidth()
        {
            return columnWidth;
        }

        public String getColumnName()
        {
            return columnName;
        }
    }
}
