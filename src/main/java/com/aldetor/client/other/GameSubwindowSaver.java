/*
 * Remembers the bounds of game sub-windows per game id, each under a numeric window id, and later
 * reopens and docks them on a table. restoreWindows maps window ids by table type: PrefTable uses
 * 1 to 4, GammonTable uses 1 and 4, and DurakTable uses 2 and 4. It skips any other id or table
 * type.
 */
package com.aldetor.client.other;

import com.aldetor.client.chat.DraggableSubWindow;
import com.aldetor.client.table.PrefTable;
import com.aldetor.client.table.Table;
import com.aldetor.client.table.durak.DurakTable;
import com.aldetor.client.table.gammon.GammonTable;
import com.aldetor.gui.common.SubWindow;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GameSubwindowSaver implements Serializable {
	
	/**
	 * Long game id to a Vector of two-element arrays holding an Integer window id and a
	 * SubWindowInfo.
	 */
	private final Hashtable m_openedWindows = new Hashtable();
	
	public GameSubwindowSaver() {
		m_openedWindows.clear();
	}
	
	/**
	 * Appends rather than replaces. Saving window 1 twice for one game stores two entries, both
	 * are restored in order, and the later bounds are the ones that remain.
	 */
	public void saveWindow(long gameId, int windowId, SubWindow wnd) {
		Vector v = (Vector)m_openedWindows.get(new Long(gameId));
		if (v == null)
			v = new Vector();
		v.add(new Object[] { new Integer(windowId), new SubWindowInfo(wnd) });
		m_openedWindows.put(new Long(gameId), v);
	}

	public void restoreWindows(Table table) {
		// A game with no saved windows restores nothing.
		Vector openedWindows = (Vector)m_openedWindows.get(new Long(table.getGameId()));
		if (openedWindows != null) {
			for (Iterator it = openedWindows.iterator(); it.hasNext();) {
				Object[] o = (Object[])(Object[])it.next();
				int windowId = ((Integer)o[0]).intValue();
				SubWindowInfo info = (SubWindowInfo)o[1];
				if (table instanceof PrefTable) {
					PrefTable pTable = (PrefTable)table;
					switch (windowId) {
						case 1:
							dockWindow(pTable.logWindow, info);
							break;
						case 2:
							dockWindow(pTable.puljaWindow, info);
							break;
						case 3:
							dockWindow(pTable.vzjatkaWindow, info);
							break;
						case 4:
							dockWindow(pTable.conventionWindow, info);
							break;
					}
				} else if (table instanceof GammonTable) {
					GammonTable gTable = (GammonTable)table;
					switch (windowId) {
						case 1:
							dockWindow(gTable.logWindow, info);
							break;
						case 4:
							dockWindow(gTable.conventionWindow, info);
							break;
					}
				} else if (table instanceof DurakTable) {
					DurakTable dTable = (DurakTable)table;
					switch (windowId) {
						case 2:
							dockWindow(dTable.scoreWindow, info);
							break;
						case 4:
							dockWindow(dTable.conventionWindow, info);
							break;
					}
				}
			}
		}
	}

	/**
	 * The window must be a DraggableSubWindow, or the cast throws. The bounds are applied, the
	 * window is shown, and it is then docked through its title bar's dock button.
	 */
	private void dockWindow(SubWindow wnd, SubWindowInfo info) {
		DraggableSubWindow dWnd = (DraggableSubWindow)wnd;
		dWnd.setStateOver(false);
		wnd.setLocation(info.getX(), info.getY());
		wnd.setSize(info.getWidth(), info.getHeight());
		wnd.setVisible(true);
		wnd.getTitleBar().dockButton.dock();
	}

	/**
	 * SubWindowInfo is Serializable, so a saver that has saved windows can be serialized.
	 */
	private static class SubWindowInfo implements Serializable {
		
		private int x, y, width, height;
		
		/**
		 * Takes a snapshot at save time, so later moves or resizes of the window are not
		 * reflected.
		 */
		public SubWindowInfo(SubWindow wnd) {
			this.height = wnd.getHeight();
			this.width = wnd.getWidth();
			this.x = wnd.getX();
			this.y = wnd.getY();
		}
		
		public int getHeight() {
			return height;
		}
		
		public int getWidth() {
			return width;
		}
		
		public int getX() {
			return x;
		}
		
		public int getY() {
			return y;
		}
	}
}
