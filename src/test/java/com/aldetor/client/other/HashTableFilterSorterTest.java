package com.aldetor.client.other;

import static org.junit.Assert.assertEquals;

import com.aldetor.gui.common.DTable;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.table.JTableHeader;

import org.junit.Test;

public class HashTableFilterSorterTest {

	private static void addTable(DTable table, long id, long number, boolean started) {
		table.addRow(new Long(id), new TableDataImpl(id, number, null, "Preferans", new Vector(), started,
				false, false, false, 0, false, 0, false, 3, true));
	}

	private static String numbers(HashTableFilterSorter sorter) {
		String res = "";
		for (int row = 0; row < sorter.getRowCount(); row++)
			res += sorter.getValueAt(row, 1) + " ";
		return res.trim();
	}

	/** The lobby's list of tables: the Free/Playing boxes filter it, a header click sorts it. */
	@Test
	public void filtersSortsAndStillRemovesHiddenTables() {
		JCheckBox free = new JCheckBox("", true);
		JCheckBox playing = new JCheckBox("", false);
		TablesFilter filter = new TablesFilter(free, playing);
		HashTableFilterSorter sorter = new HashTableFilterSorter(new RoomButtons.TablesModel(null));
		sorter.setFilter(filter);
		DTable table = new DTable(sorter);
		sorter.setTableHeader(table.getTableHeader());
		addTable(table, 1, 10, false);
		addTable(table, 2, 9, false);
		addTable(table, 3, 100, true);
		assertEquals("10 9", numbers(sorter));

		JTableHeader header = table.getTableHeader();
		int x = header.getHeaderRect(1).x + 5;
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals("9 10", numbers(sorter));

		playing.setSelected(true);
		filter.filtersChanged();
		assertEquals("9 10 100", numbers(sorter));

		playing.setSelected(false);
		filter.filtersChanged();
		table.removeRowByKey(new Long(3));
		playing.setSelected(true);
		filter.filtersChanged();
		assertEquals("9 10", numbers(sorter));
	}
}
