/*
 * Adds a radio button to a text option that marks this choice among alternatives. The editable
 * panel places the button before the label, value field and trailing label. The read-only panel is
 * produced only while the button is selected.
 */
package com.aldetor.client.convention;

import com.aldetor.gui.common.FormRadioButton;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;

public class FixedConventionTextOption extends ConventionTextOption {
 
	protected final FormRadioButton button;
	
	public FixedConventionTextOption(String lab, String text, String after, int op, 
		Format format, JRadioButton but) {
		super(lab, text, after, op, format);
		
		// The cast needs a FormRadioButton; any other JRadioButton throws ClassCastException here.
		button = (FormRadioButton)but;
		button.setPreferredSize(new Dimension(20, 20));
		button.setBorder(new EmptyBorder(0, -1, 0, 0));
	}
	
	@Override
	public JPanel getStaticContent()	{
		// Returns null while the button is unselected, so callers must handle a missing panel.
		if(button.isSelected()){
			ret = new JPanel();
			ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
			ret.setOpaque(false);
			
			ret.add(cenaVista);
			ret.add(cenaVistaText);
			return ret;
		}
		else 
			return null;
	}
	
	@Override
	public JComponent getDynamicContent()	{
		// Builds a new panel on each call. Because a Swing component has only one parent, the
		// shared child components move from any earlier panel into this one.
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		ret.setOpaque(false);
		
		ret.add(button);
		
		ret.add(cenaVista);
		cenaVista.setPreferredSize(new Dimension(70, 20));

		ret.add(cenaVistaValue);
		cenaVistaValue.setPreferredSize(new Dimension(100, 20));

		ret.add(afterLab);
		afterLab.setPreferredSize(new Dimension(60, 20));
		return ret;
	}
}
