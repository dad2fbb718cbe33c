/*
 * Builds a Swing panel where the user picks one of the given ConventionInvisibleOptions from a
 * PrefConventionListOption, and keeps the ElementSelector in step with that choice. The
 * constructor fills the list and points both the selector and the BelotConventionWindow header at
 * the first option. It then preselects the convention's stored type and lays out the list above a
 * delimiter and a row of buttons. Each later selection re-targets the selector through an action
 * listener. updateConvention copies the selected item back into a BelotConvention, and
 * panelBeingReplaced resets the window header.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.server.CardConvention;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class BelotTypeWindow extends ReplaceablePanel implements ConventionTypeWindow {
	final PrefConventionListOption conventionName;
	private final JPanel buttonPanel;
	private final ElementSelector selector;

	private final BelotConventionWindow window;

	public BelotTypeWindow(BelotConvention convention, final ElementSelector selector, ConventionInvisibleOptions[] conv, ConventionActionInitializer initializer,
			BelotConventionWindow window) {
		this.window = window;
		this.selector = selector;

		conventionName = new PrefConventionListOption(1);
		for (int i = 0; i < conv.length; i++) {
			conventionName.add(conv[i]);
		}
		// conv[0] is read with no length check, so conv must hold at least one element or an
		// ArrayIndexOutOfBoundsException is thrown here.
		selector.setInvisibleOptions(conv[0]);

		window.setHeaderName(RS.getString(conv[0].name));

		// Passing null as the window means only the list selection changes, and the header keeps
		// the first option's name set just above.
		this.setConventionName(convention, null);
		conventionName.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				// Each change of selection points the selector at the newly chosen options object.
				selector.setInvisibleOptions(conventionName.getSelectedItem());
			}

		});

		this.setLayout(new BorderLayout());
		setOpaque(false);
		{
			JPanel optionGroups = new JPanel();
			optionGroups.setOpaque(false);
			optionGroups.setLayout(new BorderLayout());

			JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
			cont.setOpaque(false);

			JPanel rows = new JPanel();
			rows.setOpaque(false);
			rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));

			cont.add(rows);
			optionGroups.add(cont, BorderLayout.CENTER);

			rows.add(selector.getPresentation(conventionName));

			optionGroups.add(new Delimiter(), BorderLayout.SOUTH);

			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

			buttonPanel.setOpaque(false);
			buttonPanel.setBorder(BUTTONPANEL_BORDER);

			JPanel panelsPanel = new JPanel();
			panelsPanel.setOpaque(false);
			panelsPanel.setLayout(new BorderLayout());

			panelsPanel.add(optionGroups, BorderLayout.CENTER);
			panelsPanel.add(buttonPanel, BorderLayout.SOUTH);

			// The panel is cleared so that only the single assembled content panel sits in the
			// center.
			removeAll();
			add(panelsPanel, BorderLayout.CENTER);

			final JButton okButton = FixedSizeButton.create(RS.getString("NEXT"));
			okButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					throw new IllegalArgumentException();
				}
			});
			buttonPanel.add(okButton);

			JButton cancelButton = initializer.getCancelButton(null, selector);
			buttonPanel.add(cancelButton);

			// This runs last, after the list has been placed in the layout through the selector's
			// presentation.
			updateValues(convention, selector);
		}

	}

	@SuppressWarnings("boxing")
	private void updateValues(CardConvention convention, final ElementSelector selector) {
		// The selector is pointed at the current selection before the list is moved to the
		// convention's stored name.
		selector.setInvisibleOptions(conventionName.getSelectedItem());

		conventionName.setSelectedItem(RS.getString(convention.conventionName));

	}

	@Override
	public final void panelBeingReplaced() {
		window.setHeaderName(RS.getString("Please select convention"));
	}

	public final ConventionInvisibleOptions getInvisibleOptions() {
		ConventionInvisibleOptions ops = conventionName.getSelectedItem();
		return ops;

	}

	/**
	 * Selects the list entry matching the type's name and, when a window is given, also shows that
	 * name in its header; a null type leaves both untouched.
	 */
	private void setConventionName(BelotConvention convention, ConventionWindow window) {
		if (convention.type != null) {
			conventionName.setSelectedItem(RS.getString(convention.type.name));
			if (window != null) {
				window.setHeaderName(RS.getString(convention.type.name));
			}
		}
	}

	/**
	 * Both fields are filled from the same selected item, so conventionName is always the toString
	 * text of type.
	 */
	public final void updateConvention(BelotConvention conv) {
		conv.type = conventionName.getSelectedItem();
		conv.conventionName = conv.type.toString();

	}
}
