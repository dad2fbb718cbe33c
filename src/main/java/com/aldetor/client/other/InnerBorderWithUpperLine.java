/*
 * InnerBorder with an extra top strip in NORTH, whose colour and height come from their own
 * properties. It is added after the superclass constructor has laid out the other edges.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.JPanel;

public final class InnerBorderWithUpperLine extends InnerBorder
{
    public InnerBorderWithUpperLine() {
        // Despite the name, this panel spans the top edge.
        JPanel left = new JPanel(new BorderLayout());
        left.setBackground(PropertyUtils.getColorProperty( "win.border.inner.top.color" ));
        Component leftComponent  = Box.createVerticalStrut( PropertyUtils.getIntProperty( "win.border.inner.top.height" ));
        left.add(leftComponent, BorderLayout.CENTER);
        this.add( left, BorderLayout.NORTH );
    }
}
