/*
 * List backed by a caller-supplied Vector, kept for getData, that draws its cells with a renderer
 * whose unfocused border is the look-and-feel focus border.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

/**
 * FormList
 */
public final class FormList extends JList {
	private final Vector data;

	/**
	 * Constructor
	 * @param d
	 */
	public FormList(Vector d) {
		super(d);
		// The field holds the same Vector reference that was handed to JList, so getData returns
		// the caller's instance.
		data = d;
		
		CustomizeDesign();
	}	
	
	/**
	 * getData
	 * @return
	 */
	public final Vector getData() {
		return data;
	}	
		
	private final void CustomizeDesign() {
		setCellRenderer(new BorderedListCellRenderer());
		// An enclosing FormScrollPane is given the same four-colour form.textarea border, in
		// bottom, right, top, left order, that FormScrollPane sets on itself.
		if (getParent() instanceof FormScrollPane)
			((FormScrollPane)getParent()).setBorder(new PainterBorder(
						PropertyUtils.getColorProperty("form.textarea.border.bottom"), 
						PropertyUtils.getColorProperty("form.textarea.border.right"), 
						PropertyUtils.getColorProperty("form.textarea.border.top"), 
						PropertyUtils.getColorProperty("form.textarea.border.left")));
	}	

	private static final class BorderedListCellRenderer extends DefaultListCellRenderer {
		/**
		 * Constructor
		 */
		private BorderedListCellRenderer() {
			super();
			// noFocusBorder is the protected border DefaultListCellRenderer uses for cells without
			// focus; setting it to the focus highlight border draws unfocused cells with the same
			// border as the focused one.
			noFocusBorder = UIManager.getBorder("List.focusCellHighlightBorder");
		}
	}	
	
}
