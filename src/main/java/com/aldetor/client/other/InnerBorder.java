/*
 * Panel that frames its centre with coloured strips whose sizes and colours come from
 * PropertyUtils. The left and right strips take their widths from properties, and each is topped
 * by a coloured rectangle with its own height. A bottom strip with its own height runs along the
 * foot. The centre and north areas of the BorderLayout stay free for content.
 */
package com.aldetor.client.other;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JPanel;

public class InnerBorder extends JPanel {
    JPanel center = null;
    public InnerBorder() {
        setLayout( new BorderLayout() );
        JPanel left = new JPanel(new BorderLayout());
        left.setBackground(PropertyUtils.getColorProperty( "win.border.inner.color" ));
        JPanel right = new JPanel(new BorderLayout());
        right.setBackground(PropertyUtils.getColorProperty( "win.border.inner.color" ));
        JPanel bottom = new JPanel();
        bottom.setLayout( new FlowLayout( FlowLayout.LEFT,0,0 ) );
        bottom.setBackground(PropertyUtils.getColorProperty( "win.border.inner.color" ));
        // Struts give each strip a fixed thickness, while the enclosing panels supply the colour.
        Component leftComponent  = Box.createHorizontalStrut( PropertyUtils.getIntProperty( "win.border.inner.left.width" ));
        Component rightComponent  = Box.createHorizontalStrut( PropertyUtils.getIntProperty( "win.border.inner.right.width" ));
        Component bottomComponent = Box.createVerticalStrut( PropertyUtils.getIntProperty( "win.border.inner.bottom.height" ));
        Component leftTopComponent = Box.createVerticalStrut( PropertyUtils.getIntProperty( "win.border.inner.top.rect.1.height" ));
        Component rightTopComponent = Box.createVerticalStrut( PropertyUtils.getIntProperty( "win.border.inner.top.rect.2.height" ));

        JPanel leftTop = new JPanel();
        leftTop.setLayout( new FlowLayout( FlowLayout.LEFT,0,0 ) );
        leftTop.setBackground( PropertyUtils.getColorProperty( "win.border.inner.top.rect.1.color" ));
        JPanel rightTop = new JPanel();
        rightTop.setLayout( new FlowLayout( FlowLayout.LEFT,0,0 ) );
        rightTop.setBackground( PropertyUtils.getColorProperty( "win.border.inner.top.rect.2.color" ));
        leftTop.add( leftTopComponent );
        rightTop.add( rightTopComponent );
        // Placing the rectangles in NORTH puts them at the top of each side strip, above the side
        // colour.
        left.add( leftTop, BorderLayout.NORTH );
        right.add( rightTop, BorderLayout.NORTH );
        left.add( leftComponent, BorderLayout.CENTER );
        right.add( rightComponent, BorderLayout.CENTER );
        bottom.add( bottomComponent );
        // Fills only WEST, EAST and SOUTH.
        super.add( left, BorderLayout.WEST );
        super.add( right, BorderLayout.EAST );
        super.add( bottom, BorderLayout.SOUTH );
    }
}
