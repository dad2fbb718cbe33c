/*
 * Contract for a tab page: its container, tab button, selection state, help URL and
 * activate/deactivate hooks.
 */
package com.aldetor.client.other;

import java.awt.Container;

import javax.swing.AbstractButton;

public interface TabbedFrame {
        Container getPanel();
        void activate();
        void deactivate();
        void setSelected(boolean state);
        AbstractButton getButton();
        String getHelpUrl();
    }
