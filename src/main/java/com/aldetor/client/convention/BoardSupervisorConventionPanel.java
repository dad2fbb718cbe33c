/*
 * Shows a single yes/no radio option for supervision under a section label, and copies it to and
 * from a Convention's otkritoeNabljudenie flag. The constructor builds nested panels, fixes the
 * width at 330 and then loads the convention's value through updateValues. updateConvention writes
 * the radio state back. setSupervisionDefault switches the option on only for a
 * DynamicElementSelector that is not a ModificationElementSelector.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class BoardSupervisorConventionPanel extends ReplaceablePanel {

	private final ConventionRadioOption otkrito;
	private final ElementSelector selector;

	public BoardSupervisorConventionPanel(final Convention convention, final ElementSelector selector) {
		this.selector = selector;
		otkrito = new ConventionRadioOption(RS.getString("Supervision:"), RS.getString("Da"), RS.getString("Net"), true, 9);

		this.setLayout(new BorderLayout());
		this.setOpaque(false);
		{
			JPanel optionGroups = new JPanel();
			optionGroups.setOpaque(false);
			optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));

			JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
			cont.setOpaque(false);

			JPanel rows = new JPanel();
			rows.setOpaque(false);
			rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

			cont.add(rows);
			optionGroups.add(cont);

			// A 6-pixel vertical gap separates the first, empty row group from the section label.
			optionGroups.add(Box.createVerticalStrut(6));
			FormLabel nablLabel = new FormLabel(RS.getString("Nabljudenie"), 1);
			JPanel labPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 20, 1));
			labPanel.setOpaque(false);
			labPanel.add(nablLabel);
			optionGroups.add(labPanel);

			JPanel cont1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 25, 1));
			cont1.setOpaque(false);

			JPanel rows1 = new JPanel();
			rows1.setOpaque(false);
			rows1.setLayout(new BoxLayout(rows1, BoxLayout.Y_AXIS));

			cont1.add(rows1);
			optionGroups.add(cont1);

			// The component added is whatever the selector returns for the option, not the option
			// itself.
			rows1.add(selector.getPresentation(otkrito));

			JPanel panelsPanel = new JPanel();
			panelsPanel.setOpaque(false);
			panelsPanel.setLayout(new BorderLayout());

			panelsPanel.add(optionGroups, BorderLayout.NORTH);

			removeAll();
			add(panelsPanel, BorderLayout.CENTER);

			// The preferred height is kept and the width is fixed at 330 pixels, as in the player
			// selector panel.
			Dimension dim = this.getPreferredSize();
			dim.width = 330;

			this.setSize(dim);
			this.setPreferredSize(this.getSize());
			// The value is loaded only after the option has been placed in the layout.
			updateValues(convention, selector);
		}

	}

	/**
	 * Only the selector's type decides the result: the option is set on for a dynamic,
	 * non-modification selector and is left unchanged otherwise.
	 */
	public void setSupervisionDefault(boolean b) {
		if (selector instanceof DynamicElementSelector && !(selector instanceof ModificationElementSelector)) {
			otkrito.setSelected(true);
		}
	}

	@SuppressWarnings("boxing")
	public void updateValues(Convention convention, final ElementSelector selector) {
		otkrito.setSelected(convention.otkritoeNabljudenie);
	}

	@Override
	public final void panelBeingReplaced() {

	}

	/**
	 * Copies the current radio state into the convention; the field keeps its old value until this
	 * is called.
	 */
	public final void updateConvention(Convention convention) {
		convention.otkritoeNabljudenie = otkrito.isSelected();
	}
}
