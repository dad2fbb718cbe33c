package com.aldetor.client.convention;

import com.aldetor.client.other.SelectableContent;
import com.aldetor.gui.common.FormCheckBox;
import com.aldetor.gui.common.FormLabel;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A yes/no option of the convention panel, shown as a checkbox when editable
 * and as a text label otherwise.
 */
public final class ConventionCheckboxOption implements SelectableContent
{
	private final JCheckBox nadengiYes;
	private final FormLabel nadengi;
	private final FormLabel textLabel;

	private JPanel ret;
	private final int optionId;
	private final String yesText;
	private final String noText;

	/**
	 * sel sets the initial selection of the option.
	 */
	ConventionCheckboxOption(String lab, String yesText, String noText,
								boolean sel, int op)
	{
		this.yesText = yesText;
		this.noText = noText;
		nadengi = new FormLabel(lab);
		nadengiYes = new FormCheckBox();
		// textLabel starts with the empty checkbox text. It shows yesText or noText once
		// setSelected runs below.
		textLabel = new FormLabel(nadengiYes.getText());
		optionId = op;
		setSelected(sel);
	}

	/**
	 * The label is updated together with the checkbox, so static content keeps matching the
	 * editable state.
	 */
	public final void setSelected(boolean sel)
	{
		nadengiYes.setSelected(sel);
		if (sel)
		{
			textLabel.setText(yesText);
		}
		else
		{
			textLabel.setText(noText);
		}
	}

	public final boolean isSelected()
	{
		return nadengiYes.isSelected();
	}

	/**
	 * Each call builds a new panel and moves nadengi into it. Swing removes a component from its
	 * old parent, so only the latest panel shows the label.
	 */
	public final JPanel getStaticContent()
	{
		ret = new JPanel();

		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));
		ret.setOpaque(false);
		ret.add(nadengi);
		ret.add(textLabel);

		return ret;
	}

	public final JComponent getDynamicContent()
	{
		ret = new JPanel();
		ret.setLayout(new FlowLayout(FlowLayout.LEFT, 3, 3));
		ret.setOpaque(false);
		ret.add(nadengi);
		ret.add(nadengiYes);

		return ret;
	}

	public final void addActionListener(ActionListener list)
	{
		nadengiYes.addActionListener(list);
	}

	/**
	 * Applies only to the panel built last. Calling it before either content method throws
	 * NullPointerException.
	 */
	public final void setVisible(boolean b)
	{
		ret.setVisible(b);
	}

	public final int getOptionId()
	{
		return optionId;
	}

}
