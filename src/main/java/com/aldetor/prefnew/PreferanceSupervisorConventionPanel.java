/*
 * Builds a Swing panel with three yes/no convention options stacked vertically, and keeps their
 * selections in step with a Convention. The constructor creates the options and asks the
 * ElementSelector for a component for each one. It lays them out at a fixed width and then loads
 * their initial state through updateValues. updateConvention copies the selections back into a
 * Convention, and setFullSupervisionEnabled can force the otkrito option off or on afterwards.
 */
package com.aldetor.prefnew;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.convention.ConventionRadioOption;
import com.aldetor.client.convention.DynamicElementSelector;
import com.aldetor.client.convention.ElementSelector;
import com.aldetor.client.convention.ModificationElementSelector;
import com.aldetor.client.convention.ReplaceablePanel;
import com.aldetor.client.resource.RS;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public final class PreferanceSupervisorConventionPanel extends ReplaceablePanel
{

  public PreferanceSupervisorConventionPanel(Convention convention,ElementSelector selector)
  {
    this.selector = selector;
    JPanel optionGroups, cont;
    JPanel rows;
    otkrito = new ConventionRadioOption(RS.getString("Pri otkritih kartah:"),
                                        RS.getString("Da"),
                                        RS.getString("Net"), true,9);
    individ = new ConventionRadioOption(RS.getString("Individualjnoe:"),
                                        RS.getString("Da"),
                                        RS.getString("Net"), true,10);
    zakrito = new ConventionRadioOption(RS.getString("Closed supervision:"),
                                        RS.getString("Da"),
                                        RS.getString("Net"), true,1001);

    setLayout(new BorderLayout());
    setOpaque(false);
    optionGroups = new JPanel();
    optionGroups.setOpaque(false);
    optionGroups.setLayout(new BoxLayout(optionGroups, BoxLayout.Y_AXIS));
    optionGroups.add(Box.createVerticalStrut(6));

    // The 17-pixel horizontal gap of the left-aligned FlowLayout indents the column of options
    // from the panel's left edge.
    cont = new JPanel(new FlowLayout(FlowLayout.LEFT, 17, 1));
    cont.setOpaque(false);
    rows = new JPanel();
    rows.setOpaque(false);
    rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
    cont.add(rows);
    optionGroups.add(cont);
    // The options appear in the order zakrito, otkrito, individ, which differs from the order in
    // which they were created.
    rows.add(selector.getPresentation(zakrito));
    rows.add(selector.getPresentation(otkrito));
    rows.add(selector.getPresentation(individ));

    JPanel panelsPanel = new JPanel();
    panelsPanel.setOpaque(false);
    panelsPanel.setLayout(new BorderLayout());
    panelsPanel.add(optionGroups, BorderLayout.NORTH);

    // Clearing the children first leaves panelsPanel as the only component, placed in the centre
    // of the BorderLayout.
    removeAll();
    add(panelsPanel, BorderLayout.CENTER);

    // The height comes from the layout's preferred size, but the width is forced to 330. For
    // example, a preferred 250x90 becomes 330x90, and that size is then pinned as the preferred
    // size.
    Dimension dim = getPreferredSize();
    dim.width = 330;
    setSize(dim);
    setPreferredSize(getSize());

    updateValues(convention, selector);

  }

  void updateValues(Convention convention, ElementSelector selector)
  {
    // Each option mirrors one boolean field of the Convention, and updateConvention writes back to
    // the same three fields.
    otkrito.setSelected(convention.otkritoeNabljudenie);
    individ.setSelected(convention.individualjnoeNabljudenie);
    zakrito.setSelected(convention.zakritoeNabljudenie);
  }

  public final void panelBeingReplaced()
  {}

  /**
   * Disabling the otkrito option also clears it, so a later updateConvention writes false for
   * otkritoeNabljudenie. The hallId check runs after that branch. With hallId 1 and a
   * DynamicElementSelector that is not a ModificationElementSelector, otkrito ends up selected
   * even when enabled is false.
   */
  public void setFullSupervisionEnabled(boolean enabled,long hallId)
  {
    if(enabled)
      otkrito.setEnabled(true);
    else
    {
      otkrito.setEnabled(false);
      otkrito.setSelected(false);
    }
    if(hallId==1){
      if(selector instanceof DynamicElementSelector){
        if(!(selector instanceof ModificationElementSelector))
          otkrito.setSelected(true);
      }
    }
  }

  public final void updateConvention(Convention convention)
  {
    convention.otkritoeNabljudenie = otkrito.isSelected();
    convention.individualjnoeNabljudenie = individ.isSelected();
    convention.zakritoeNabljudenie = zakrito.isSelected();
  }

  private final ElementSelector selector;
  private final ConventionRadioOption otkrito;
  private final ConventionRadioOption individ;
  private final ConventionRadioOption zakrito;
}
