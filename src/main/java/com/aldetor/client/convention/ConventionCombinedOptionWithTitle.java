package com.aldetor.client.convention;

import com.aldetor.gui.common.FormLabel;

import java.awt.Font;
import java.awt.GridLayout;
import java.text.Format;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

 /**
  * This is a class that allows to group options of items. It allows to place a Convention option just by adding a title on top, just by passing a String pTitle.
  */
public class ConventionCombinedOptionWithTitle extends ConventionCombinedOption {
    /**
     * The title String which is initialized with the constructor.
     */
    private String m_title;
    /**
     * Rebuilt on every getDynamicContent call.
     */
    private JPanel m_dynamicPanel;

    /**
     * pTitle is shown bold above the row; pSubTitle becomes the row's own label.
     */
    public ConventionCombinedOptionWithTitle(final String pTitle, final String pSubTitle,
            final String pParamValue, final String pTitleSuffix, final boolean isSelected,
            final Format format, final int pOptionID) {
        super(pSubTitle, pParamValue, pTitleSuffix, isSelected, format, pOptionID);
        
        m_title = pTitle;
    }

    @Override
    public final JComponent getDynamicContent() {
        /* Setting up the panel */
        m_dynamicPanel = new JPanel(new GridLayout(0, 1));
        // A one-column grid, so the header inserted at index 0 sits above the option row.
        m_dynamicPanel.add(super.getDynamicContent());
        
        /* Setting up the Title for this Panel */
        JLabel header = new FormLabel(m_title);
        header.setFont(header.getFont().deriveFont(Font.BOLD));
        m_dynamicPanel.add(header, 0);
        
        return m_dynamicPanel;
    }
    
    @Override
    public JPanel getStaticContent() {
        /* Use the static content built in the superclass */
        return super.getStaticContent();
    }
}
