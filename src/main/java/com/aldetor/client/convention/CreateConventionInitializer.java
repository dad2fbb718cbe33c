/*
 * Supplies the cancel and submit buttons for creating a new convention by asking the selector for
 * its create-mode buttons.
 */
package com.aldetor.client.convention;

import javax.swing.JButton;

public final class CreateConventionInitializer implements ConventionActionInitializer
{
    public final JButton getCancelButton( ConventionWindow parentWindow, ElementSelector selector )
    {
        return selector.getCreateCancelButton( parentWindow );
    }

    public final JButton getSubmitButton( ConventionWindow parentWindow, ElementSelector selector,
                                          ConventionInvisibleOptions prefTypeWindow )
    {
        return selector.getCreateSubmitButton( parentWindow, prefTypeWindow );
    }
}
