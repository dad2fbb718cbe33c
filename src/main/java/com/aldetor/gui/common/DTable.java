/*
 * A single-selection JTable whose rows live in an AbstractHashTableModel keyed by arbitrary
 * objects; most public methods just forward to that model through getHashModel. On top of the
 * model's change tracking, it packs changed, deleted and inserted rows into an AlteredData record
 * and can load such a record back. Each constructor runs CustomizeDesign to install the checkbox
 * renderer and the custom header UI, lock column order and turn off tooltips.
 */
package com.aldetor.gui.common;

import com.aldetor.client.other.AlteredData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ToolTipManager;
import javax.swing.table.TableModel;

public class DTable extends JTable
	{


	protected void CustomizeDesign()
		{

		setDefaultRenderer(Boolean.class, new com.aldetor.gui.CheckBoxRenderer());
		getTableHeader().setUI(new FormTableHeaderUI());
		getColumnModel().setColumnMargin(5);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
		// Both the table and its header are removed from the shared tooltip manager, so neither
		// cells nor headers show tooltips.
		ToolTipManager.sharedInstance().unregisterComponent(this);
		ToolTipManager.sharedInstance().unregisterComponent(getTableHeader());
		}

	@Override
	public void setRowHeight(int rowHeight)
		{
	    // Writes the protected field directly instead of calling JTable's version, then relays out
	    // and fires the rowHeight property change with the old and new values.
	    int old = this.rowHeight;
	    this.rowHeight = rowHeight;
	    resizeAndRepaint();
	    firePropertyChange("rowHeight", old, rowHeight);
		}

	/** Stops any running cell editing before the selection is cleared. */
	@Override
	public void clearSelection()
		{
		if(isEditing() )
			{
			getCellEditor().stopCellEditing();
			}
		super.clearSelection();
		}


	public DTable()
		{
		CustomizeDesign();
	    // This default model answers null for every cell, giving an empty hash-backed table.
	    setModel(new AbstractHashTableModel()
			{
			public Object getValueAt(int rowIndex, int columnIndex)
				{
				return null;
				}
			});
		}

	public DTable(AbstractHashTableModel tm)
		{
		CustomizeDesign();
	    setModel(tm);
		}

	public DTable(TableModel tableModel)
		{
		// Any TableModel is accepted here, but the key and change methods cast getModel() to
		// AbstractHashTableModel and need that type.
		super(tableModel);
		CustomizeDesign();
		}

	/** Changes of table*/
	public final AlteredData getChanges()
		{
		// Changed and inserted rows come from the model as maps, deleted rows as a vector;
		// loadChanges performs the reverse.
		AlteredData ad = new AlteredData();
	    ad.changed = getHashModel().getChangedDataHash();
	    ad.deleted = getHashModel().getDeletedData();
	    ad.inserted = getHashModel().getInsertedDataHash();
		return ad;
		}

	public final Vector getDeletedData()
		{
		return getHashModel().getDeletedData();
		}

	public final Object getClassAt(int row)
		{
		try
			{
			return getHashModel().getClassAt(row);
			}
		catch(java.lang.ArrayIndexOutOfBoundsException aobe)
			{
			// A row outside the model's range yields null instead of an exception.
			return null;
			}
		}

	public final Object getClassByKey(Object key)
		{
		return getHashModel().getClassByKey(key);
		}

	public final Map getData()
		{
		return getHashModel().getData();
		}

    public final Object getSelectedKey()
		{
		return getKeyAt(getSelectedRow());
		}

	public final Object getKeyAt(int index)
		{
		return getHashModel().getKeyAt(index);
		}

	public final void loadChanges(AlteredData pAlteredData)
		{
		// A null record leaves the model untouched.
		if( pAlteredData == null )
			return;

		// Only the keys of the changed and inserted maps are handed back to the model; their
		// values are dropped.
		getHashModel().setChangedData(getVectorOfKeys(pAlteredData.changed));
		getHashModel().setDeletedData(pAlteredData.deleted);
		getHashModel().setInsertedData(getVectorOfKeys(pAlteredData.inserted));
		}

	public AbstractHashTableModel getHashModel()
		{
		return (AbstractHashTableModel)getModel();
		}

	private static Vector getVectorOfKeys(Map pHashMap)
		{
		// A null map gives an empty vector, so missing sections of a record pass through as empty.
		if( pHashMap == null )
			return new Vector(0);

		Iterator keys = pHashMap.keySet().iterator();

		Vector res = new Vector(pHashMap.size());
		while( keys.hasNext() )
			res.add(keys.next());
		return res;
		}

	public final void removeRowByKey(Object pKey)
		{
		getHashModel().removeRow(getRowByKey(pKey));
		}

	public final void removeRow(int row)
		{
		getHashModel().removeRow(row);
		}

	public final int getRowByKey(Object pKey)
		{
		return getHashModel().getRowByKey(pKey);
		}

	public final void setData(Map pData)
		{
		getHashModel().setData(pData);
		}

	public final void setData(Vector pData)
		{
		if( pData == null )
			setData(new HashMap());
		else
			{
			// rows are keyed by their index in the vector
			Map map = new HashMap();
			// For example, a vector [a, b] becomes {0L: a, 1L: b}.
			for(int i = 0; i < pData.size(); i++)
			    map.put(new Long(i), pData.get(i));

			setData(map);
			}
		}

	public final void resetChanges()
		{
		getHashModel().resetChanges();
		}

	public final void resetDataKeys()
		{
		getHashModel().resetDataKeys();
		}

	public final void setWatchChanges(boolean pWatchChanges)
		{
		getHashModel().setWatchChanges(pWatchChanges);
		}

	public final void addRow(Object pRow)
		{
		getHashModel().addRow(pRow);
		}

	public final void addRow(Object pKey, Object pRow)
		{
		getHashModel().addRow(pKey, pRow);
		}

	public final void update()
		{
		// Tells every listener that the whole data set changed, so the view rereads all rows.
		getHashModel().fireTableDataChanged();
		}

	public final void clear()
		{
		getHashModel().clear();
		}

	public static class LimitingStringEditor extends DefaultCellEditor
		{

		public LimitingStringEditor(FormTextField textField, int pMaxLength)
			{
			super(textField);
			// The limit is set on the supplied text field, which then serves as the editor
			// component.
			textField.setMaximumLength(pMaxLength);
			}

		}

	}
