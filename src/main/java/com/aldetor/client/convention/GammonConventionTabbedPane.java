/*
 * Builds the Gammon convention editor as a four-tab Swing panel with a row of buttons underneath.
 * The tabs are Common Data, Gammon Settings, Supervisor and Reservation. The buttons are an
 * optional Previous, then Submit and Cancel. Every tab panel is built from the same
 * GammonConvention and ElementSelector. After all four exist, updateValues loads the convention
 * into each of them. Going the other way, updateConvention copies each tab's state back into a
 * convention. panelBeingReplaced forwards to the tabs and resets the window header.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FixedSizeButton;
import com.aldetor.server.gammon.GammonConvention;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public final class GammonConventionTabbedPane extends ReplaceablePanel {
  private final JTabbedPane tabs;
  private final JPanel buttonPanel;
  
  private final ElementSelector selector;
  private final ConventionInvisibleOptions type;
  private final RemoteUser remoteUser;
  private final Component glass;

  /**
   * These four panels are assigned only by the add*Tab methods in the constructor. updateValues,
   * panelBeingReplaced and updateConvention dereference them without checks.
   */
  private BoardSupervisorConventionPanel supervisor;
  private GammonConventionPanel gammon;
  private BelotCommonConventionPanel common;
  private ReservationWindow reservation;

  private final ConventionWindow window;
  private final GammonConvention convention;

  public GammonConventionTabbedPane(GammonConvention conv, ElementSelector sel, ConventionActionInitializer initializer,
      ConventionWindow win, ConventionInvisibleOptions typ, RemoteUser usr, Component compo) {
    convention = conv;
    type = typ;
    selector = sel;
    remoteUser = usr;
    window = win;
    glass = compo;
    setLayout(new BorderLayout());
    setOpaque(false);
    
    tabs = new JTabbedPane();
    setLayout(new BorderLayout());
    // The call order fixes the tab order. It must finish before updateValues at the end of the
    // constructor, which reads all four fields.
    addCommonTab(sel);
    addGammonTab(sel);
    addSupervisorTab(sel);
    addReservationTab(sel);
    
    buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    buttonPanel.setOpaque(false);
    buttonPanel.setBorder(BUTTONPANEL_BORDER);
    
    final JPanel panelsPanel = new JPanel();
    panelsPanel.setOpaque(false);
    panelsPanel.setLayout(new BorderLayout());
    panelsPanel.add(tabs, BorderLayout.CENTER);
    panelsPanel.add(buttonPanel, BorderLayout.SOUTH);

    // removeAll leaves panelsPanel as the only child, placed in the centre.
    removeAll();
    add(panelsPanel, BorderLayout.CENTER);

    // The Previous button is added only when the selector asks for it. Its action comes from the
    // options type; GusarikConventionOptions, for example, returns to the first step.
    if (sel.isPrevNecessary()) {
      final JButton prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
      prevButton.addActionListener(type.getPrevThirdAction(conv, sel, initializer, win));
      buttonPanel.add(prevButton);
      buttonPanel.add(Box.createHorizontalStrut(5));
    }
    
    // The initializer supplies both Submit and Cancel. Each pair of adjacent buttons is separated
    // by a 5-pixel strut.
    Component nb = initializer.getSubmitButton(win, sel, type);
    buttonPanel.add(nb);
    buttonPanel.add(Box.createHorizontalStrut(5));
    
    final JButton cancelButton = initializer.getCancelButton(win, sel);
    buttonPanel.add(cancelButton);

    // This runs last, so every tab exists before the convention's current values are pushed in.
    updateValues(conv, sel);
  }

  /**
   * supervisor and common also receive the selector; gammon and reservation get only the
   * convention.
   */
  private void updateValues(GammonConvention conv, ElementSelector sel) {
    supervisor.updateValues(conv, sel);
    gammon.updateValues(conv);
    common.updateValues(conv, sel);
    reservation.updateValues(conv);
  }

  /**
   * Only three of the tabs are notified; reservation is not. The header is then reset to the
   * localized "Please select options" text and the selected item's name, with 2 players and
   * forward set to false.
   */
  public final void panelBeingReplaced() {
    supervisor.panelBeingReplaced();
    gammon.panelBeingReplaced();
    common.panelBeingReplaced();
    window.setHeaderName(RS.getString("Please select options"));
    window.setHeaderInfo(RS.getString(window.getSelectedItem().name), 2, false);
  }

  private void addCommonTab(ElementSelector selector) {
    common = new BelotCommonConventionPanel(convention, selector, window, true);
    BelotConventionTabbedPane.addBorderToPanel(common);
    tabs.addTab(RS.getString("Common Data"), common);
  }

  private void addGammonTab(ElementSelector selector) {
    gammon = new GammonConventionPanel(this, convention, selector, window);
    BelotConventionTabbedPane.addBorderToPanel(gammon);
    tabs.addTab(RS.getString("Gammon Settings"), gammon);
  }

  private void addSupervisorTab(ElementSelector selector) {
    supervisor = new BoardSupervisorConventionPanel(convention, selector);
    BelotConventionTabbedPane.addBorderToPanel(supervisor);
    tabs.addTab(RS.getString("Supervisor"), supervisor);
  }  
  
  private void addReservationTab(ElementSelector selector) {
    // players starts as an empty Vector. If looking up the table for the selector's game id throws
    // anything, the empty vector is kept, and the reservation tab opens with no players.
    Vector players = new Vector();
    try {
      players = remoteUser.getTable(selector.getGameId()).convention.players;
    } catch (Exception e) {}
    reservation = new ReservationWindow(selector, remoteUser.getNick(), remoteUser, convention, window, glass, players);
    BelotConventionTabbedPane.addBorderToPanel(reservation);
    tabs.addTab(RS.getString("Reservation"), reservation);
  }

  /**
   * Club id 1 turns supervision on, both in the Supervisor tab and in
   * convention.otkritoeNabljudenie. Any other id turns both off. When supervisor is null, nothing
   * changes.
   */
  public final void setSupervisionDefaults(long clubId) {
    if (supervisor != null) {
      if (clubId == 1) {
        supervisor.setSupervisionDefault(true);
        convention.otkritoeNabljudenie = true;
      } else {
        supervisor.setSupervisionDefault(false);
        convention.otkritoeNabljudenie = false;
      }
    }
  }

  /**
   * Tabs write into conv in this order: common, gammon, supervisor, reservation.
   */
  public final void updateConvention(GammonConvention conv) {
    common.updateConvention(conv);
    gammon.updateConvention(conv);
    supervisor.updateConvention(conv);
    reservation.updateConvention(conv);
    // For a money game, zamena is forced to false after the tabs have written, overriding whatever
    // a tab set.
    if (conv.isMoneyGame()) {
      conv.zamena = false;
    }
  }
}
