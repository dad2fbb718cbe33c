/*
 * Renders the read-only view of a gammon-limits convention, with the selected option's value shown
 * as money. getStaticContent builds the panel once from the inherited selector list and selection
 * state, then caches it in m_staticPanel.
 */
package com.aldetor.client.convention;

import com.aldetor.client.other.MoneyFormat;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.gui.common.GS_LookAndFeel;

import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ConventionGammonLimitsWithMoney extends ConventionGammonLimits {

    public ConventionGammonLimitsWithMoney(int pOptionId, String pTitle, int pSelectedOption, String pSelectedValue) {
        super(pOptionId, pTitle, pSelectedOption, pSelectedValue);
    }

    public ConventionGammonLimitsWithMoney(int pOptionId, String pTitle, int pSelectedOption, String pSelectedValue, boolean withoutMoney) {
        super(pOptionId, pTitle, pSelectedOption, pSelectedValue, withoutMoney);
    }

    /**
     * Later calls return the cached panel, so a selection made after the first call shows only if
     * m_staticPanel is reset to null.
     */
    public JPanel getStaticContent() {
        if (m_staticPanel != null) {
            return m_staticPanel;
        }
        m_staticPanel = new JPanel();
        m_staticPanel.setLayout(new BoxLayout(m_staticPanel, BoxLayout.PAGE_AXIS));

        GS_LookAndFeel.BlockHeader(m_staticPanel, m_title);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEADING, 8, 0));
        for (int i=0; i < m_selectors.size(); i++) {
            ConventionGammonLimits.Option option = (ConventionGammonLimits.Option) m_selectors.get(i);
            // Only the first selector equal to m_selectedOption is drawn; if none matches, the
            // header stands over an empty row.
            if (option.equals(m_selectedOption)) {
                panel.add(new FormLabel(option.prefix));
                if (option.hasValue) {
                    // m_selectedValue must parse as a double here, or Double.parseDouble throws
                    // before the label is added.
                    panel.add(new FormLabel(MoneyFormat.format(Double.parseDouble(m_selectedValue))));
                }
                panel.add(Box.createHorizontalGlue());
                break;
            }
        }
        m_staticPanel.add(panel);
        return m_staticPanel;
    }
}
