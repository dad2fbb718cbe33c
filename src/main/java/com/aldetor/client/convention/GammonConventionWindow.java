/*
 * Wraps an AbstractConventionWindow and forwards visibility, disposal, panel replacement and
 * header calls to it. It also supplies the wizard's steps. The first step is whatever panel
 * setFirstPanel stored, and stays null until then. The second step is always null. The third step
 * is a GammonConventionTabbedPane, built on first request and cached for later requests.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.gui.common.ModalWindowHolder;
import com.aldetor.server.gammon.GammonConvention;

import java.awt.Component;

import javax.swing.JDialog;

public final class GammonConventionWindow {
  private final AbstractConventionWindow window;
  private final RemoteUser remoteUser;
  /**
   * getFirstStep returns this unchanged, so it is null until setFirstPanel has been called.
   */
  private TypeWindow step1 = null;
  /**
   * Built on the first getThirdStep call and then reused. Later calls ignore their convention,
   * selector, initializer and type arguments.
   */
  private GammonConventionTabbedPane tabbedPaneStep = null;
  private final Component glass;


  public GammonConventionWindow(GammonConvention convention, JDialog holder, String gameName,
      RemoteUser user, ElementSelector selector, ConventionActionInitializer initializer, Component glass, ModalWindowHolder listener) {
    this.glass = glass;
    window = new AbstractConventionWindow(convention, holder, gameName, user, selector, initializer, null, glass, listener);
    step1 = null;
    remoteUser = user;
    // The window gets a fixed 360 by 550 size before relocate is called.
    window.setSize(360, 550);
    window.relocate();
  }

  public final void setVisible(boolean vis) {
    window.setVisible(vis);
  }

  public final void dispose() {
    window.dispose();
  }

  public final void replacePanel(ReplaceablePanel panel) {
    window.replacePanel(panel);
  }

  /**
   * Does nothing for Gammon conventions.
   */
  public final void fillConvention(Convention convention) {}

  public final ReplaceablePanel getFirstStep(Convention convention, ElementSelector selector,
      ConventionActionInitializer initializer, ConventionInvisibleOptions type) {
    return step1;
  }

  public final ReplaceablePanel getSecondStep(Convention convention, ElementSelector selector,
      ConventionActionInitializer initializer, ConventionInvisibleOptions type) {
    // There is no second step, so callers get null.
    return null;
  }

  public final ReplaceablePanel getThirdStep(Convention convention, ElementSelector selector,
      ConventionActionInitializer initializer, ConventionInvisibleOptions type) {
    // On the first call the convention is cast to GammonConvention, so any other Convention
    // subclass throws ClassCastException here. The tabbed pane receives null as its
    // ConventionWindow.
    if (tabbedPaneStep == null) {
      tabbedPaneStep = new GammonConventionTabbedPane((GammonConvention) convention, selector, initializer,
          null, type, remoteUser, glass);
     }
    return tabbedPaneStep;
  }

  public final void setHeaderName(String name) {
    window.setHeaderName(name);
  }

  public final void setPlayersNumber(int number) {
    window.setPlayersNumber(number);
  }

  public final void setFirstPanel(TypeWindow w) {
    step1 = w;
  }

  public final void setConventionName(String convName) {
    window.setConventionName(convName);
  }

  public final void clearHeaderInfo() {
    window.clearHeaderInfo();
  }

  public final void setHeaderInfo(String str, int playersNumber, boolean forward) {
    window.setHeaderInfo(str, playersNumber, forward);
  }
}
