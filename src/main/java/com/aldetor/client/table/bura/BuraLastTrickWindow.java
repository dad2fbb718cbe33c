/*
 * Sub-window that passes all its constructor arguments to PrefSpecialSubWindow and paints exactly
 * as that superclass does.
 */
package com.aldetor.client.table.bura;

import com.aldetor.client.GameMainWindow;
import com.aldetor.client.other.PrefSpecialSubWindow;
import com.aldetor.gui.WindowWithTabbedPanel;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JButton;

public class BuraLastTrickWindow extends PrefSpecialSubWindow {

    private static Image bg;

    public BuraLastTrickWindow(GameMainWindow pMainWindow, WindowWithTabbedPanel main, JButton butt, String title, String windowID) {
        super(pMainWindow, main, butt, title, windowID);
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }
}
