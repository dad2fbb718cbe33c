/*
 * Extends ConventionOption with a static panel, a dynamic component and a visibility switch.
 */
package com.aldetor.client.other;

import com.aldetor.client.convention.ConventionOption;

import javax.swing.JComponent;
import javax.swing.JPanel;

public interface SelectableContent extends ConventionOption {
    
    public JPanel getStaticContent();
    
    public JComponent getDynamicContent();
    
    public void setVisible(boolean flag);

}
