/*
 * Abstract panel that holds left, middle and right ResizingBorder pieces for subclasses; the
 * constructor takes the middle piece first and is open only within this package.
 */
package com.aldetor.gui.common;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public abstract class BorderPanel extends JPanel {
    ResizingBorder left = null ;
    ResizingBorder middle = null ;
    ResizingBorder right = null ;

    BorderPanel( LayoutManager layout, ResizingBorder middleBorder,
                        ResizingBorder leftBorder, ResizingBorder rightBorder) {
        super( layout ) ;
        this.middle = middleBorder ;
        this.left = leftBorder ;
        this.right = rightBorder ;
    }
}
