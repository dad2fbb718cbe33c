/*
 * Adds the center, west and east ResizingBorder pieces to the matching BorderLayout regions, so
 * man must accept BorderLayout constraints.
 */
package com.aldetor.gui.common;

import java.awt.BorderLayout;
import java.awt.LayoutManager;

final class HorizontalBorderPanel extends BorderPanel{
    HorizontalBorderPanel(LayoutManager man, ResizingBorder center, ResizingBorder west, ResizingBorder east){
        super(man, center, west, east);
        add(center, BorderLayout.CENTER);
        add(west, BorderLayout.WEST);
        add(east, BorderLayout.EAST);
    }
}
