/*
 * Implements the first wizard step for Gammon: a list of convention types with Next and Cancel
 * buttons. The list is filled from the given options array. Each time the user picks an item, it
 * becomes the selector's current invisible options, so later steps see that choice.
 * updateConvention writes the chosen type, and its string form as the name, into a
 * GammonConvention. updateValues reads that name back to select the matching entry.
 */
package com.aldetor.client.convention;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.server.gammon.GammonConvention;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public final class GammonTypeWindow extends ReplaceablePanel implements ConventionTypeWindow {
  /**
   * Holds the ConventionInvisibleOptions entries offered to the user, in array order.
   */
  private final PrefConventionListOption conventionName;
  private final JPanel buttonPanel;
  
  private final ElementSelector selector;
  
  private final GammonConventionWindow window;


  public GammonTypeWindow(GammonConvention convention, ElementSelector selector,
      ConventionInvisibleOptions[] conv, ConventionActionInitializer initializer, GammonConventionWindow window) {
    this.selector = selector;
    conventionName = new PrefConventionListOption(1);
    for (int i = 0; i < conv.length; i++) {
      conventionName.add(conv[i]);
    }
    // The first array entry becomes the selector's options before any user choice. An empty array
    // throws ArrayIndexOutOfBoundsException here.
    selector.setInvisibleOptions(conv[0]);
    this.window = window;

    // When the convention already has a type, the entry matching its localized name is
    // preselected.
    setConventionName(convention, null);
    // Keeps the selector in step with every later change of selection.
    conventionName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        selector.setInvisibleOptions(conventionName.getSelectedItem());
      }
    });

    setLayout(new BorderLayout());
    setOpaque(false);
    
    final JPanel optionGroups = new JPanel();
    optionGroups.setOpaque(false);
    optionGroups.setLayout(new BorderLayout());
    

    final JPanel cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 16, 1));
    cont.setOpaque(false);
    
    final JPanel rows = new JPanel();
    rows.setOpaque(false);
    rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
    cont.add(rows);
    optionGroups.add(cont, BorderLayout.CENTER);

    // The selector decides how the list is presented, and its component is placed in the single
    // vertical row.
    rows.add(selector.getPresentation(conventionName));

    optionGroups.add(new Delimiter(), BorderLayout.SOUTH);
    
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttonPanel.setOpaque(false);
    buttonPanel.setBorder(BUTTONPANEL_BORDER);
    
    final JPanel panelsPanel = new JPanel();
    panelsPanel.setOpaque(false);
    panelsPanel.setLayout(new BorderLayout());
    panelsPanel.add(optionGroups, BorderLayout.CENTER);
    panelsPanel.add(buttonPanel, BorderLayout.SOUTH);

    removeAll();
    add(panelsPanel, BorderLayout.CENTER);

    JButton okButton = FixedSizeButton.create(RS.getString("NEXT"));
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
         // The header shows the selected type's localized name, with 2 players and forward set to
         // false.
         window.setHeaderInfo(RS.getString(conventionName.getSelectedItem().name), 2, false);
        throw new IllegalArgumentException();
      }
    });
    buttonPanel.add(okButton);

    // The cancel button is requested with a null window.
    final JButton cancelButton = initializer.getCancelButton(null, selector);
    buttonPanel.add(cancelButton);
    
    updateValues(convention, selector);
  }

  /**
   * First pushes the current selection into the selector, then selects the entry matching the
   * convention's localized conventionName.
   */
  private void updateValues(GammonConvention conv, ElementSelector selector) {
    selector.setInvisibleOptions(conventionName.getSelectedItem());
    conventionName.setSelectedItem(RS.getString(conv.conventionName));
  }

  /**
   * When another panel replaces this one, the header becomes the localized "Gammon" and the header
   * info is cleared.
   */
  public final void panelBeingReplaced() {
    window.setHeaderName(RS.getString("Gammon"));
    window.clearHeaderInfo();
  }

  public final ConventionInvisibleOptions getInvisibleOptions() {
    final ConventionInvisibleOptions ops = conventionName.getSelectedItem();
    return ops;
  }

  /**
   * conventionName is taken from type.toString(). updateValues later looks it up through
   * RS.getString, so the two must agree for a saved name to reselect its entry.
   */
  public final void updateConvention(GammonConvention conv) {
    conv.type = conventionName.getSelectedItem();
    conv.conventionName = conv.type.toString();
  }

  /**
   * With a null type nothing is selected here, and the list keeps its current selection.
   */
  private void setConventionName(GammonConvention convention, ConventionWindow win) {
    if (convention.type != null)
      conventionName.setSelectedItem(RS.getString(convention.type.name));
  }
}
