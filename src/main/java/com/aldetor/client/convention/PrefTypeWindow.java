/*
 * Builds the wizard step where the user picks a preference convention type from a list. Every
 * given type is added to a list option. The element selector's invisible options are set to the
 * first type at once, and then follow each later selection through an action listener. The list
 * sits above a Next button and a Cancel button, and the stored convention name is preselected at
 * the end. getInvisibleOptions and updateConvention read the current list selection, and
 * updateConvention also writes the type and its string name into the convention.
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

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class PrefTypeWindow extends ReplaceablePanel implements ConventionTypeWindow
{
	private final JPanel buttonPanel;

	private final ElementSelector selector;

	final PrefConventionListOption conventionName;

	private final ConventionWindow window;

	public PrefTypeWindow(PrefConvention convention, ElementSelector selector,
		ConventionInvisibleOptions [] conv,
		ConventionActionInitializer init, ConventionWindow window)
	{
		this.selector = selector;
		this.window = window;
		conventionName = new PrefConventionListOption(1);
		for (int i = 0; i < conv.length; i++)
			conventionName.add(conv[i]);
		// conv must hold at least one element; an empty array makes conv[0] throw
		// ArrayIndexOutOfBoundsException before any layout is built.
		selector.setInvisibleOptions(conv[0]);
		// Keeps the selector in step with the list: each action on the list hands the newly
		// selected type to the selector.
		conventionName.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selector.setInvisibleOptions(conventionName.getSelectedItem());
			}
		});
        setLayout(new BorderLayout());
        setOpaque(false);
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
		removeAll();
		add(panelsPanel, BorderLayout.CENTER);
		JButton okButton = FixedSizeButton.create(RS.getString("NEXT"));
		okButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				throw new IllegalArgumentException();
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
        JButton cancelButton = init.getCancelButton(null, selector);
        buttonPanel.add(cancelButton);
        updateValues(convention, selector);
	}

	private void updateValues(CardConvention convention, ElementSelector selector)
	{
		// The selector is synced to the current selection first. The list is then set to the
		// stored convention name after it has gone through RS.getString, so the name is matched in
		// its localized form.
		selector.setInvisibleOptions(conventionName.getSelectedItem());
		conventionName.setSelectedItem(RS.getString(convention.conventionName));
	}

	public final void panelBeingReplaced()
	{
		window.setHeaderName(RS.getString("Please select convention"));
	}

	public final ConventionInvisibleOptions getInvisibleOptions()
	{
		ConventionInvisibleOptions ops = conventionName.getSelectedItem();
		return ops;
	}

	public final void updateConvention(PrefConvention conv)
	{
		conv.type = conventionName.getSelectedItem();
		// The stored name is the type's toString value, the same key that updateValues later
		// passes through RS.getString when it preselects the list.
		conv.conventionName = conv.type.toString();
	}
}
