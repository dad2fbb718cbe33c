package com.aldetor.gui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AbstractHashTableModelTest {
	/** A new row edited again before saving is still sent as an insert, with its latest values. */
	@Test
	public void replacingAnUnsavedRowKeepsItAnInsert() {
		AbstractHashTableModel model = new AbstractHashTableModel() {
			public Object getValueAt(int row, int column) {
				return getClassAt(row);
			}
		};
		model.addRow("10.0.0.1");
		Object key = model.getKeyAt(0);
		model.addRow(key, "10.0.0.2");
		assertEquals("10.0.0.2", model.getInsertedDataHash().get(key));
		assertNull(model.getChangedDataHash());
	}
}
