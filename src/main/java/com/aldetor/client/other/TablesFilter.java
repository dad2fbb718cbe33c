/*
 * Decides which rows of a hash-table model stay visible, based on whether each row's table has
 * started and on two checkboxes, and tells registered listeners when that setting changes. The
 * model calls filter once per row. This class does not watch the checkboxes itself, so the owner
 * must call filtersChanged after either one toggles. Each listener then gets an event whose source
 * is this filter.
 */
package com.aldetor.client.other;

import com.aldetor.gui.common.AbstractHashTableModel;
import com.aldetor.gui.common.HashTableModelFilter;
import com.aldetor.gui.common.TableModelFilterListener;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.JCheckBox;

class TablesFilter implements HashTableModelFilter {

	private Vector listeners = new Vector();
	private JCheckBox filter_Free;
	private JCheckBox filter_Playing;

	public TablesFilter(JCheckBox filter_Free, JCheckBox filter_Playing) {
		super();
		this.filter_Free = filter_Free;
		this.filter_Playing = filter_Playing;
	}

	/**
	 * A row is shown when its table has not started and the free box is ticked, or has started and
	 * the playing box is ticked. With both boxes cleared, every row is hidden. The cast requires
	 * the model to hold TableData objects.
	 */
	public boolean filter(AbstractHashTableModel pTableModel, int row) {
		TableData tableData = (TableData) pTableModel.getClassAt(row);
		if ((!tableData.isStarted() && filter_Free.isSelected())
				|| (tableData.isStarted() && filter_Playing.isSelected())) {
			return true; // показать
		}
		return false;
	}

	/**
	 * настройка фильтра изменилась
	 */
	void filtersChanged() {
		fireFilterChanged();
	}

	public synchronized void addTableModelFilterListener(
			TableModelFilterListener listener) {
		// A duplicate registration is ignored, so each listener gets one event per change.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public synchronized void removeTableModelFilterListener(
			TableModelFilterListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * уведомить подписчиков, что фильтр изменился
	 */
	private void fireFilterChanged() {
		Vector tmp;
		// The listener list is copied under the lock, so listeners can add or remove themselves
		// during notification without disturbing the loop. Listeners run outside the lock.
		synchronized (this) {
			tmp = (Vector) listeners.clone();
		}
		EventObject event = new EventObject(this);
		for (Enumeration enm = tmp.elements(); enm.hasMoreElements();) {
			((TableModelFilterListener) enm.nextElement()).filterChanged(event);
		}
	}

}
