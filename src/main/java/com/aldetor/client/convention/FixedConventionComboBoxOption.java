/*
 * A fixed option whose value is picked from a combo box of integer strings instead of the parent's
 * value field. getInt parses the selected string, and setText updates both the parent's text and
 * the combo selection.
 */
package com.aldetor.client.convention;

import com.aldetor.gui.common.FormComboBox;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.Format;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class FixedConventionComboBoxOption extends FixedConventionTextOption {
	private FormComboBox allValues;
	
	public FixedConventionComboBoxOption(String lab, String text, String after, int op, 
			Format format, JRadioButton but, int min, int max, int step, int byDefault) {
		
		super(lab, text, after, op, format, but);

		setupAllValues(min, max, step, byDefault);
	}

	/**
	 * Lists min, min+step and so on up to max. For example, min 0, max 7 and step 3 give 0, 3 and
	 * 6. If min exceeds max the list is empty, and a step of zero or less never ends the loop.
	 */
	public void setupAllValues(int min, int max, int step, int byDefault) {
		Vector<String> v = new Vector<String>();
		for (int i = min; i <= max; i += step) {
			v.add(String.valueOf(i));
		}

		allValues = new FormComboBox(v);
		allValues.setSelectedItem(String.valueOf(byDefault));
	}
	
	/**
	 * Uses the same layout as the parent's panel, with the combo box in place of cenaVistaValue.
	 * Each call builds a new panel and stores it in ret.
	 */
	@Override
	public JComponent getDynamicContent()	{
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		ret.setOpaque(false);
		
		ret.add(button);
		
		ret.add(cenaVista);
		cenaVista.setPreferredSize(new Dimension(70, 20));

		ret.add(allValues);
		allValues.setPreferredSize(new Dimension(86, 20));

		ret.add(afterLab);
		afterLab.setPreferredSize(new Dimension(60, 20));
		return ret;
	}
	
	/**
	 * Throws NumberFormatException when nothing is selected, for example when the list is empty.
	 */
	public int getInt(){
		return Integer.parseInt((String)allValues.getSelectedItem());
	}

	public void setText(String s) {
		super.setText(s);
		allValues.setSelectedItem(s);
	}
}
