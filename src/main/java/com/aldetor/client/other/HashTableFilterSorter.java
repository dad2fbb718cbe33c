package com.aldetor.client.other;

import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.HashTableModelFilter;
import com.aldetor.gui.common.TableModelFilterListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.Map;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Shows the rows of a hash table model that pass the filter, sorted by the column whose header was
 * clicked last (a second click turns the order round). The rows themselves are kept by the model;
 * this one keeps the same map and, in dataKeys, the keys of the rows shown, in their order, and
 * after them the keys of the rows the filter hides, so that those can still be found and removed.
 */
public class HashTableFilterSorter extends AbstractHashTableModel {

	private final AbstractHashTableModel model;
	private HashTableModelFilter filter;
	private int sortColumn = -1;
	private boolean ascending = true;
	private int visibleCount;

	public HashTableFilterSorter(AbstractHashTableModel model) {
		this.model = model;
		reindex();
	}

	public void setFilter(HashTableModelFilter pFilter) {
		filter = pFilter;
		filter.addTableModelFilterListener(new TableModelFilterListener() {
			public void filterChanged(EventObject e) {
				reindex();
				fireTableDataChanged();
			}
		});
		reindex();
	}

	/**
	 * Puts the sorting header renderer on the header and sorts by a clicked column.
	 */
	public void setTableHeader(final JTableHeader header) {
		header.setDefaultRenderer(new RoomButtonsTableOfTablesHeaderRenderer());
		header.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int column = header.columnAtPoint(e.getPoint());
				if (column == -1) return;
				column = header.getColumnModel().getColumn(column).getModelIndex();
				ascending = column == sortColumn ? !ascending : true;
				sortColumn = column;
				reindex();
				fireTableDataChanged();
				header.repaint();
			}
		});
	}

	private void reindex() {
		data = model.getData();
		Vector keys = new Vector();
		Vector hidden = new Vector();
		for (int row = 0; row < model.getRowCount(); row++) {
			if (filter == null || filter.filter(model, row)) {
				keys.add(model.getKeyAt(row));
			} else {
				hidden.add(model.getKeyAt(row));
			}
		}
		if (sortColumn != -1) {
			Collections.sort(keys, new Comparator() {
				public int compare(Object o1, Object o2) {
					int res = compareValues(model.getValueAt(model.getRowByKey(o1), sortColumn),
							model.getValueAt(model.getRowByKey(o2), sortColumn));
					return ascending ? res : -res;
				}
			});
		}
		visibleCount = keys.size();
		keys.addAll(hidden);
		dataKeys = keys;
	}

	public int getRowCount() {
		return visibleCount;
	}

	/**
	 * Tells the table how the row of a key moved from the view index before (-1: not shown).
	 */
	private void fireRowMoved(int before, Object pKey) {
		int after = getRowByKey(pKey);
		boolean wasShown = before != -1;
		boolean isShown = after != -1 && after < visibleCount;
		if (wasShown && isShown && before != after) {
			fireTableDataChanged();
		} else if (wasShown && isShown) {
			fireTableRowsUpdated(after, after);
		} else if (wasShown) {
			fireTableRowsDeleted(before, before);
		} else if (isShown) {
			fireTableRowsInserted(after, after);
		}
	}

	/**
	 * Numbers written as text compare as numbers; values that can't be compared stay in their order.
	 */
	private static int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null || v1.getClass() != v2.getClass() || !(v1 instanceof Comparable)) {
			return 0;
		}
		try {
			return Long.compare(Long.parseLong(v1.toString()), Long.parseLong(v2.toString()));
		} catch (NumberFormatException e) {
			return ((Comparable) v1).compareTo(v2);
		}
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		return model.getValueAt(model.getRowByKey(getKeyAt(rowIndex)), columnIndex);
	}

	public String[] getColumnNames() {
		return model.getColumnNames();
	}

	public Class getColumnClass(int c) {
		return model.getColumnClass(c);
	}

	public void setWatchChanges(boolean pWatchChanges) {
		model.setWatchChanges(pWatchChanges);
	}

	public synchronized void setData(Map pData) {
		model.setData(pData);
		reindex();
		fireTableDataChanged();
	}

	public synchronized void addRow(Object pKey, Object pRow) {
		int before = getRowByKey(pKey);
		before = before < visibleCount ? before : -1;
		model.addRow(pKey, pRow);
		reindex();
		fireRowMoved(before, pKey);
	}

	public synchronized void removeRow(int row) {
		Object key = getKeyAt(row);
		int before = row < visibleCount ? row : -1;
		model.removeRow(model.getRowByKey(key));
		reindex();
		fireRowMoved(before, key);
	}

	/**
	 * The header cell of a sortable table: centred, of the height set, the sorted column marked.
	 */
	public class RoomButtonsTableOfTablesHeaderRenderer extends DefaultTableCellRenderer {
		private int cellHeight = -1;

		public RoomButtonsTableOfTablesHeaderRenderer() {
			setHorizontalAlignment(JLabel.CENTER);
		}

		public void setCellHeight(int pCellHeight) {
			cellHeight = pCellHeight;
		}

		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			if (cellHeight > 0) size.height = cellHeight;
			return size;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value, false, false, row, column);
			if (table != null) {
				setFont(table.getTableHeader().getFont());
				setForeground(table.getTableHeader().getForeground());
				setBackground(table.getTableHeader().getBackground());
			}
			setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			if (table != null && table.convertColumnIndexToModel(column) == sortColumn) {
				setText(value + (ascending ? " \u25b2" : " \u25bc"));
			}
			return this;
		}
	}
}
