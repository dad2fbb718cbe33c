/*
 * Wraps a combo box as a convention option with an id. getDynamicContent shows the title beside
 * the editable list, and getStaticContent shows it beside a label with the chosen text. Elements
 * arrive through add, and a selection through setSelectedItem, which also updates that label. Each
 * content call builds a new panel around the same shared components and keeps it in ret for
 * setVisible.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormComboBox;
import com.aldetor.gui.common.FormLabel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ConventionListOption implements SelectableContent,
		ConventionOption {
	public final JComboBox valuesList;

	private final FormLabel titleLabel, textValue;
	/**
	 * Set only by the content methods, so setVisible needs one of them to have run first.
	 */
	private JPanel ret;
	private int optionId = -1;
	private final DefaultComboBoxModel<Object> model;

	public ConventionListOption(int pOptionId, String pTitle) {
		valuesList = new FormComboBox();
		textValue = new FormLabel((String) valuesList.getSelectedItem());
		titleLabel = new FormLabel(pTitle);
		optionId = pOptionId;
		model = new DefaultComboBoxModel<>();
		valuesList.setModel(model);
	}

	/**
	 * Widens the preferred width by the given pixels and keeps the height; a 120-pixel list grows
	 * to 150 with by = 30.
	 */
	public void increaceSize(int by) {
		valuesList.setPreferredSize(new Dimension(
				valuesList.getPreferredSize().width + by, valuesList
				.getPreferredSize().height));
	}

	public final int getOptionId() {
		return optionId;
	}

	public final JPanel getStaticContent() {
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
		ret.setOpaque(false);
		ret.add(titleLabel);
		ret.add(Box.createHorizontalStrut(3));
		ret.add(textValue);
		return ret;
	}

	public final JComponent getDynamicContent() {
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 3));
		ret.setOpaque(false);
		ret.add(titleLabel);
		ret.add(Box.createHorizontalStrut(3));
		ret.add(valuesList);
		return ret;
	}

	public final void setVisible(boolean b) {
		ret.setVisible(b);
	}

	public final void add(Object pElement) {
		model.addElement(pElement);
	}

	final void addActionListener(ActionListener list) {
		this.valuesList.addActionListener(list);
	}

	public final Object getSelectedObject() {
		return valuesList.getSelectedItem();
	}

	/**
	 * Matches by toString: with duplicates the last match wins, and with no match the current
	 * selection stays. The label text is then read back from the combo box, so the model must hold
	 * a selected element.
	 */
	public final void setSelectedItem(String name) {
		for (int i = 0; i < model.getSize(); i++) {
			Object ops = model.getElementAt(i);
			if (ops.toString().equals(name)) {
				valuesList.setSelectedItem(ops);
			}
		}
		textValue.setText(getSelectedObject().toString());
	}
}
