/*
 * Presents PlayerSelectorTableModel as a list model. Each element is a row's value in column 0,
 * and setData fills the table model and then tells listeners that the whole range changed.
 */
package com.aldetor.client.other;

import com.aldetor.server.UserData;

import java.util.Map;

import javax.swing.AbstractListModel;

public class PlayerSelectorListModel extends AbstractListModel
{
    private PlayerSelectorTableModel tableModel = new PlayerSelectorTableModel();
    public PlayerSelectorListModel()
    {
    }

    public Object getElementAt(int index)
    {
        return tableModel.getValueAt(index, 0);
    }

    public int getSize()
    {
        return tableModel.getRowCount();
    }

    /**
     * The cast expects every row to hold a UserData.
     */
    public UserData getClassAt(int row)
    {
        return (UserData) tableModel.getClassAt(row);
    }

    public void setData(Map pData)
    {
        tableModel.setData(pData);
        // The change spans index 0 to the new size, which covers all rows after a refill.
        fireContentsChanged(this, 0, getSize());
    }

}
