/*
 * Check box that takes its font and text colour from the room.checkbox properties, paints with a
 * FormCheckboxUI bound to itself and is transparent; both constructors apply this design.
 */
package com.aldetor.gui;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormCheckboxUI;

public class RoomsCheckBox extends FormCheckBox {	

	public RoomsCheckBox(String text) {
		super(text);
		doDesign();
	}

	public RoomsCheckBox(String text, boolean selected) {
		super(text, selected);
		doDesign();
	}
	
	private void doDesign() {
		setFont(PropertyUtils.getFontProperty("room.checkbox"));
		setForeground(PropertyUtils.getColorProperty("room.checkbox.font.color"));
		setUI(new FormCheckboxUI(this));
		setOpaque(false);
	}
}
