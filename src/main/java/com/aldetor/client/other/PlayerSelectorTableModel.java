/*
 * Table model with a single "Player" column that shows the Nick of the UserData in each row; any
 * other column gives null.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.server.UserData;

public class PlayerSelectorTableModel extends AbstractHashTableModel
{
    final String columnNames[] = {"Player"};

    public PlayerSelectorTableModel()
    {
        setColumnNames(columnNames);
    }

    public Object getValueAt(int row, int col)
    {
        switch (col)
        {
            case 0:
                return ((UserData)getClassAt(row)).Nick;
            default:
                return null;
        }
    }
}
