/*
 * A combo box UI that uses an image EmptyButton as its arrow, a popup with a custom vertical
 * scroll bar and no horizontal scroll bar, and an optional fixed popup width.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

// extendedLength, when positive, overrides the width of the popup list
class FormComboBoxUI extends BasicComboBoxUI
	{
	final int extendedLength;

	FormComboBoxUI(int extendedLength)
		{

		this.extendedLength = extendedLength;
		// Created here so that createArrowButton hands back this same instance whenever
		// BasicComboBoxUI asks for one.
		arrowButton = new EmptyButton(SwingConstants.SOUTH, PropertyUtils.getImageIconProperty("formlist.button"));
		}

	protected final ComboPopup createPopup()
		{
		BasicComboPopup popup = new FormComboPopup(comboBox,extendedLength);
		popup.getAccessibleContext().setAccessibleParent(comboBox);
		return popup;
		}

	protected final JButton createArrowButton()
		{
		return arrowButton;
		}

	public final Dimension getPreferredSize(JComponent c)
		{
		Dimension dim = listBox.getPreferredSize();
		// The width is the list's preferred width plus the arrow's width; the height is the
		// arrow's height plus 2, and EmptyButton fixes the arrow's size to its icon.
		return new Dimension((int)dim.getWidth() + arrowButton.getWidth(), arrowButton.getHeight() + 2);
		}

	private static final class FormComboPopup extends BasicComboPopup
		{
		private final int extendedLength;

		private FormComboPopup(JComboBox combo,int extendedLength)
			{
			super(combo);
			this.extendedLength = extendedLength;
			}

		protected final JScrollPane createScroller()
			{
			JScrollPane sc = new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			                                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			// Only the vertical bar gets the custom UI, because the horizontal bar is never shown.
			sc.getVerticalScrollBar().setUI(new BrownScrollBarUI(sc.getVerticalScrollBar()));
			return sc;
			}

		protected Rectangle computePopupBounds(int x, int y, int width, int height)
			{
			// For example, an extendedLength of 300 gives a 300-pixel popup whatever the width of
			// the box; 0 or -1 keeps the width passed in.
			return super.computePopupBounds(x, y, extendedLength<=0?width:extendedLength, height);
			}

		}

	}
