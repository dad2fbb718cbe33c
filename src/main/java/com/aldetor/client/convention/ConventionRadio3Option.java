/*
 * Offers a labelled choice among three radio buttons, chosen by index 0, 1 or 2. The ButtonGroup
 * keeps at most one selected. getDynamicContent shows the buttons, and getStaticContent shows a
 * text label that setSelected keeps in step with the chosen button. Each content call builds a new
 * panel kept in ret for setVisible and isVisible.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.FormRadioButton;

import java.awt.FlowLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class ConventionRadio3Option implements SelectableContent {
	private final JRadioButton nadengi0, nadengi1, nadengi2;
	private final FormLabel nadengi;
	private final FormLabel textLabel;

	/**
	 * Set only by the content methods, so setVisible and isVisible need one of them to have run
	 * first.
	 */
	private JPanel ret;
	private final int optionId;

	public ConventionRadio3Option(String lab, String yes, String no, String tri, int sel,
	                             int op) {
		nadengi = new FormLabel(lab);
		nadengi0 = new FormRadioButton(yes);
		nadengi1 = new FormRadioButton(no);
		nadengi2 = new FormRadioButton(tri);

		ButtonGroup nadengiGroup = new ButtonGroup();
		nadengiGroup.add(nadengi0);
		nadengiGroup.add(nadengi1);
		nadengiGroup.add(nadengi2);

		// Only a sel of 0, 1 or 2 selects a button; any other value leaves all three unselected.
		nadengi0.setSelected(sel == 0);
		nadengi1.setSelected(sel == 1);
		nadengi2.setSelected(sel == 2);

		textLabel = new FormLabel(nadengi0.getText());

		optionId = op;
	}

	/**
	 * Values other than 0, 1 and 2 change nothing, neither the buttons nor the text.
	 */
	public final void setSelected(int sel) {
		if (sel == 0) {
			nadengi0.setSelected(true);
			textLabel.setText(nadengi0.getText());
		} else if (sel == 1) {
			nadengi1.setSelected(true);
			textLabel.setText(nadengi1.getText());
		} else if (sel == 2) {
			nadengi2.setSelected(true);
			textLabel.setText(nadengi2.getText());
		}
	}


	public final JPanel getStaticContent() {
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		ret.setOpaque(false);
		ret.add(nadengi);
		ret.add(textLabel);
		return ret;
	}


	public final JComponent getDynamicContent() {
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
		ret.setOpaque(false);
		ret.add(nadengi);
		ret.add(nadengi0);
		ret.add(nadengi1);
		ret.add(nadengi2);
		return ret;
	}

	public final void setVisible(boolean b) {
		ret.setVisible(b);
	}

	public final int getOptionId() {
		return optionId;
	}

	/**
	 * Anything but button 0 or 1 being selected, including no selection at all, reports 2.
	 */
	public final int getSelected() {
		if (nadengi0.isSelected()) {
			return 0;
		} else if (nadengi1.isSelected()) {
			return 1;
		} else {
			return 2;
		}
	}

	public final boolean isVisible() {
		return ret.isVisible();
	}
}
