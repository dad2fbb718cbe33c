/*
 * Backs a Swing table with a map of rows keyed by id and a vector of those keys, whose order gives
 * the row index. It also records which keys were inserted, changed or deleted since the last load.
 * setData loads a map and clears those records. While watching is on, addRow, removeRow and
 * fireTableCellUpdated edit rows and update the records, which getInsertedDataHash,
 * getChangedDataHash and getDeletedData read back. Keys of zero or more count as stored rows;
 * negative keys mark rows made by addRow(Object).
 */
package com.aldetor.gui.common;

import com.aldetor.server.db.CollectionUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractHashTableModel extends AbstractTableModel {

	private String[] columnNames = null;
	/**
	 * Row objects by key. Any change here must be matched in dataKeys, because row indexes are
	 * looked up only through that vector.
	 */
	public Map data = new LinkedHashMap();
	/**
	 * Keys in row order: index i of this vector is table row i.
	 */
	public Vector dataKeys = new Vector();
	
	/**
	 * When false, rows still change but no insert, change or delete is recorded, and setData keeps
	 * the old lists.
	 */
	private boolean watchChanges = true ;
	/**
	 * Last key handed out by addRow(Object). It only goes down, so the first new row gets -1 and
	 * the next gets -2.
	 */
	private long InsertedSeq = 0 ;
	/**
	 * Pending delete, change and insert keys; editing a row moves its key from one of these lists
	 * to another.
	 */
	private Vector deletedData = new Vector() ;
	private Vector changedData = new Vector() ;
	private Vector insertedData = new Vector() ;

    public AbstractHashTableModel() {
    }

	public int getColumnCount() {
        if (getColumnNames() != null) {
            return getColumnNames().length;
        } else {
            return 0;
        }
    }
	
	public int getRowCount() {
		if (data != null) {
 			return data.size();
		}else {
			return 0;
		}
	}
		
	public String getColumnName(int col) {
        return getColumnNames()[col];
    }
	
	/**
	 * The class comes from the value in row 0 of that column; a null there gives Object.class.
	 */
	public Class getColumnClass(int c) {
        if (getValueAt(0, c) != null) {
            return getValueAt(0, c).getClass();
        } else {
            return Object.class;
        }
    }
	
	public void setColumnNames(String[] pColumnNames) {
        this.columnNames = pColumnNames;
        fireTableStructureChanged();
    }
    
    public Map getData() {
        return data;
    }

    /**
     * With watching on, the change lists are cleared first, so loading data discards unsaved
     * edits. A null map becomes an empty HashMap, and getRowCount then returns 0.
     */
    public synchronized void setData(Map pData) {
        if (this.watchChanges) this.resetChanges();
        this.data = pData == null ? new HashMap() : pData;
        this.dataKeys = CollectionUtils.getVector(this.data.keySet());
        this.fireTableDataChanged();
    }
    
    void resetChanges() {
    	this.deletedData = new Vector() ;
		this.changedData = new Vector() ;
		this.insertedData = new Vector() ;
    }
    
    void resetDataKeys() {
    	this.dataKeys = new Vector() ;
    }
    
    /**
     * Maps a row index to its key through dataKeys, and that key to the row object.
     */
    public Object getClassAt(int row) {
		return this.data.get(this.dataKeys.elementAt(row)) ;
	}
    
    /**
     * Vector.get throws ArrayIndexOutOfBoundsException for an index outside the vector, so an
     * out-of-range row gives null here.
     */
    public Object getKeyAt(int index) {
        try {
            return this.dataKeys.get(index);
        } catch (ArrayIndexOutOfBoundsException e) {
            return null ;
        }
    }
    
    public Object getClassByKey (final Object key) {
    	return data.get(key);
    }
    
    public void setWatchChanges(boolean pWatchChanges) {
		this.watchChanges = pWatchChanges ;
	}
	
	public boolean inInsert(final Object o) {
        for (int i = 0; i < this.insertedData.size(); i ++) {
            if (this.insertedData.get(i).equals(o)) return true ;
        }
        return false ;
    }
	
	/**
	 * Each key must print as a long, since it is parsed to tell stored rows from new ones. A
	 * stored key moves to the delete list and leaves the other two. A negative key ends up in none
	 * of the lists whichever branch runs, because it is taken off the delete list again
	 * afterwards. The map entry is removed before the key, because the key is read from dataKeys
	 * by index.
	 */
	public synchronized void removeRow(int row) {
        if ( this.watchChanges ) {
            final long userId = Long.parseLong(String.valueOf(dataKeys.get(row)));
            if ( userId >= 0) {//пометить на удаление(удалить у SQL сервера)
                this.deletedData.add(dataKeys.get(row));
                this.insertedData.remove(dataKeys.get(row));
                this.changedData.remove(dataKeys.get(row));
            } else {
                if (inInsert(dataKeys.get(row)) ) {
                    this.deletedData.remove(dataKeys.get(row));
                } else {
                	this.deletedData.add(this.dataKeys.get(row));
                }
                this.insertedData.remove(dataKeys.get(row));
                this.deletedData.remove(dataKeys.get(row));
                this.changedData.remove(dataKeys.get(row));
            }
        }
        data.remove(dataKeys.get(row));
        dataKeys.remove(row);
        fireTableRowsDeleted(row, row);
    }

    public void addRow( Object pRow) {
        // new rows get negative keys so they are never confused with stored ones
        addRow( new Long(--this.InsertedSeq), pRow ) ;
    }
    
    public void fireTableCellUpdated(int row, int column) {
        // Only stored keys are marked as changed, so a new row with a negative key stays only in
        // the insert list. The same key can be added here more than once.
        if ( this.watchChanges && Long.parseLong(String.valueOf(dataKeys.get(row))) >= 0) {
            this.changedData.add(this.dataKeys.get(row));
        }
        super.fireTableCellUpdated(row, column);
    }

	public boolean containsKey(java.lang.Object pKey) {
        return (this.dataKeys.contains(pKey));
    }
	
    /**
     * An unknown key appends a row and counts as an insert. A known key replaces the row in place
     * and counts as a change, unless that row is still an unsaved insert.
     */
    public synchronized void addRow(Object pKey, Object pRow) {
        if (  !this.dataKeys.contains(pKey) ) {
            if ( this.watchChanges ) {
                this.insertedData.add(pKey) ;
                this.deletedData.remove(pKey) ;
                this.changedData.remove(pKey) ;
            }
            this.dataKeys.add(pKey) ;
            this.data.put( pKey, pRow );
            // The event passes getRowCount() - 1 after the add, which is the new row's index.
            // For example, with 3 rows the new row sits at index 3 and the event reports 3.
            this.fireTableRowsInserted(this.getRowCount() - 1, this.getRowCount() - 1);
        } else {
            if ( this.watchChanges && !this.insertedData.contains(pKey) ) {
                this.changedData.add(pKey) ;
                this.deletedData.remove(pKey) ;
                this.insertedData.remove(pKey) ;
            }
            this.data.put( pKey, pRow );
            // indexOf gives the replaced row's position, so the update event names that one row.
            this.fireTableRowsUpdated(this.dataKeys.indexOf(pKey), this.dataKeys.indexOf(pKey));
        }
    }
	
	/**
	 * Returns null rather than an empty map when nothing changed. Otherwise each changed key maps
	 * to its current row object, and repeated keys in the list collapse into one entry.
	 */
	public Map getChangedDataHash() {
        if (this.changedData.size() == 0) return null ;
        Map res = new HashMap( this.changedData.size()) ;
        for (int i = 0; i < this.changedData.size(); i ++)
            res.put( this.changedData.elementAt(i), data.get(this.changedData.elementAt(i))) ;
        return res ;
    }
    /**
     * Returns the list itself, so edits the caller makes to it show up in this model.
     */
    public Vector getDeletedData() {
		return deletedData;
	}
    
    public Map getInsertedDataHash() {
        if (this.insertedData.size() == 0) return null ;
        Map res = new HashMap( this.insertedData.size()) ;
        for (int i = 0; i < this.insertedData.size(); i ++)
            res.put( this.insertedData.elementAt(i), data.get(this.insertedData.elementAt(i))) ;
        return res ;
    }
    
    /**
     * The given vectors are used as they are, and later edits write straight into them.
     */
    public void setChangedData(Vector pChangedData) {
		this.changedData = pChangedData;
	}
    public void setDeletedData(Vector pDeletedData) {
		this.deletedData = pDeletedData;
	}
    public void setInsertedData(Vector pInsertedData) {
		this.insertedData = pInsertedData;
	}
    
    public int getRowByKey (Object pKey) {
    	return dataKeys.indexOf(pKey);
    }

	public String[] getColumnNames() {
		return this.columnNames;
	}
	
	/**
	 * The row count is taken before setData empties the map, so the delete event can cover the old
	 * rows; with 5 rows it reports rows 0 to 4. An empty model fires no delete event.
	 */
	public void clear() {
		final int rowCount = this.getRowCount();
		this.setData((Map) null);
		if (rowCount > 0) this.fireTableRowsDeleted(0, rowCount - 1);
	}

}
