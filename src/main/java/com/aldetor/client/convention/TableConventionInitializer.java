/*
 * Builds the table variants of the convention buttons by delegating to the selector, and logs the
 * selector before building the submit button.
 */
package com.aldetor.client.convention;

import com.aldetor.server.Logger;

import javax.swing.JButton;

public final class TableConventionInitializer implements ConventionActionInitializer
{
  public final JButton getCancelButton(ConventionWindow window, ElementSelector selector)
  {
    return selector.getTableCancelButton(window);
  }

  public final JButton getSubmitButton(ConventionWindow window, ElementSelector selector, ConventionInvisibleOptions opt)
  {
    Logger.log(1, "}}}}}}}}}}}}}}}}}}}} "+selector);
    return selector.getTableSubmitButton(window, opt);
  }
}
