/*
 * Third-step panel of the Xo convention window, with an XoConventionalPanel of option controls
 * above a delimiter and a row of buttons. When it is built, the controls are filled from the given
 * convention; updateConvention later copies the controls back into the convention that is passed
 * in.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.Delimiter;
import com.aldetor.gui.common.FixedSizeButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class XoConventionPane extends ReplaceablePanel
{
    private final JPanel buttonPanel;
    private final ElementSelector selector;
    private final ConventionInvisibleOptions type;
    private final RemoteUser remoteUser;

    /**
     * Holds the option controls; every value that goes into or comes out of the convention passes
     * through it.
     */
    private XoConventionalPanel xo;

    private final ConventionWindow window;

    private final Component glass;

    private final XoConvention convention;

    /**
     * The buttons run in this order: an optional previous button, then submit, then cancel. Submit
     * and cancel come from the initializer, and the previous action comes from the options object
     * currently selected in the window.
     */
    public XoConventionPane(final XoConvention convention, final ElementSelector selector,
        final ConventionActionInitializer initializer, final ConventionWindow window, final XoConventionInvisibleOptions type,
        final RemoteUser remoteUser, final Component glass)
    {
        this.convention = convention;
        this.type = type;
        this.selector = selector;

        this.remoteUser = remoteUser;
        this.window = window;
        this.glass = glass;
        JButton prevButton;

        xo = new XoConventionalPanel(this, convention, selector, window, glass, remoteUser.getNick());

        setLayout(new BorderLayout());

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setOpaque(false);
        buttonPanel.setBorder(BUTTONPANEL_BORDER);

        JPanel panelsPanel = new JPanel();

        panelsPanel.setOpaque(false);
        panelsPanel.setLayout(new BoxLayout(panelsPanel, BoxLayout.Y_AXIS));
        panelsPanel.add(xo);
        panelsPanel.add(new Delimiter());
        panelsPanel.add(buttonPanel);

        removeAll();
        add(panelsPanel, BorderLayout.CENTER);

        // The previous button and its spacer are added only when the selector asks for a previous
        // step.
        if (selector.isPrevNecessary())
        {
            prevButton = FixedSizeButton.create(RS.getString("PREVIOUS"));
            prevButton.addActionListener(window.getSelectedItem().getPrevThirdAction(convention, selector, initializer, window));
            buttonPanel.add(prevButton);
            buttonPanel.add(Box.createHorizontalStrut(5));
        }

        final Component nextButton = initializer.getSubmitButton(window, selector, window.getSelectedItem());
        buttonPanel.add(nextButton);
        buttonPanel.add(Box.createHorizontalStrut(5));

        final JButton cancelButton = initializer.getCancelButton(window, selector);
        buttonPanel.add(cancelButton);

        // Runs last so that the controls show the values of the convention passed in.
        xo.updateValues(convention);
    }

    /**
     * Passes the call on to the controls, then sets the window header to "Please select options"
     * and the header info to the translated name of the selected options object.
     */
    public final void panelBeingReplaced()
    {
        xo.panelBeingReplaced();
        window.setHeaderName(RS.getString("Please select options"));
        window.setHeaderInfo(RS.getString(window.getSelectedItem().name), 2, false);
    }

    /**
     * Writes the controls' current values into conv; XoConventionInvisibleOptions.getConvention
     * calls this on each new convention it builds.
     */
    public final void updateConvention(XoConvention conv)
    {
        xo.updateConvention(conv);
    }
}
