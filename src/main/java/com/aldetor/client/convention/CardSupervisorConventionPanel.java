/*
 * Shows three yes/no supervision options (open, individual and closed) in one column. It loads
 * them from a Convention's three supervision flags and writes them back through updateConvention.
 * The ElementSelector decides how each option is rendered, and setFullSupervisionEnabled can lock
 * the open option off.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class CardSupervisorConventionPanel extends ReplaceablePanel
{
	private final ConventionRadioOption otkrito;
	private final ConventionRadioOption individ;
	private final ConventionRadioOption zakrito;
	private final ElementSelector selector;

	public CardSupervisorConventionPanel(Convention convention,
			ElementSelector selector, boolean isMoneyGame)
	{
		this.selector = selector;
			otkrito = new ConventionRadioOption(
					RS.getString("Pri otkritih kartah:"), RS.getString("Da"),
					RS.getString("Net"), true,
					9);
			individ = new ConventionRadioOption(RS.getString("Individualjnoe:"),
					RS.getString("Da"), RS.getString("Net"), true,
					10);
		zakrito = new ConventionRadioOption(
				RS.getString("Closed supervision:"), RS.getString("Da"),
				RS.getString("Net"), true,
				1001);
		setLayout(new BorderLayout());
		setOpaque(false);

		JPanel optionGroups = new JPanel();
		optionGroups.setOpaque(false);
		optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));

		optionGroups.add(Box.createVerticalStrut(6));

		JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 1));
		cont.setOpaque(false);

		JPanel rows = new JPanel();
		rows.setOpaque(false);
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

		cont.add(rows);
		optionGroups.add(cont);

		// Rows stack top to bottom in this order, so closed supervision is shown above the open
		// and individual options.
		rows.add(selector.getPresentation(zakrito));
			rows.add(selector.getPresentation(otkrito));
			rows.add(selector.getPresentation(individ));

		JPanel panelsPanel = new JPanel();
		panelsPanel.setOpaque(false);
		panelsPanel.setLayout(new BorderLayout());
		panelsPanel.add(optionGroups, BorderLayout.NORTH);

		removeAll();
		add(panelsPanel, BorderLayout.CENTER);

		// Width is pinned to 330 while height comes from the preferred size, which only reflects
		// the rows because they were added above.
		Dimension dim = getPreferredSize();
		dim.width = 330;
		setSize(dim);
		setPreferredSize(getSize());

		// Runs last, after all three options exist, so the first displayed values come from the
		// convention.
		updateValues(convention, selector);
	}

	void updateValues(Convention convention, ElementSelector selector)
	{
		otkrito.setSelected(convention.otkritoeNabljudenie);
		individ.setSelected(convention.individualjnoeNabljudenie);
		zakrito.setSelected(convention.zakritoeNabljudenie);
	}

	public final void panelBeingReplaced()
	{
	}

	public void setFullSupervisionEnabled(boolean enabled, long hallId)
	{
		if (enabled)
		{
			otkrito.setEnabled(true);
		}
		else
		{
			// Clearing the selection as well as disabling the option means a later
			// updateConvention writes false for open supervision.
			otkrito.setEnabled(false);
			otkrito.setSelected(false);
		}

	}

	public final void updateConvention(Convention convention)
	{
		convention.otkritoeNabljudenie = otkrito.isSelected();
		convention.individualjnoeNabljudenie = individ.isSelected();
		convention.zakritoeNabljudenie = zakrito.isSelected();
	}
}
