/*
 * An element selector for modifying an existing convention. It opens the wizard directly at the
 * third step, using the convention's own type, and offers no Previous button.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;

public final class ModificationElementSelector extends DynamicElementSelector {
  public ModificationElementSelector(long gameId, RemoteUser remoteUser,
      ConventionInvisibleOptions type, Convention convention) {
    super(gameId, remoteUser);
    this.convention = convention;
    setInvisibleOptions(type);
  }

  /**
   * Assigned in the constructor, although it is declared after it.
   */
  private Convention convention;

  public final ReplaceablePanel getFirstPanel(ConventionWindow window1, ElementSelector selector, ConventionActionInitializer initializer,
      ConventionWindow window, ConventionInvisibleOptions []options) {
    // The window's type is set from the convention first. The third step is then built with that
    // type, skipping the earlier steps.
    window1.setType(convention.type);
    return window1.getThirdStep(convention, selector, initializer, convention.type);
  }

  public final boolean isPrevNecessary() {
    return false;
  }

  public int getPlayersNumber(ConventionWindow window) {
    // Taken from the convention being modified, not from the window.
    return convention.playersNumber;
    
  }
}
