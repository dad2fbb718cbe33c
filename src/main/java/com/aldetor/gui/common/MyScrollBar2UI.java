/*
 * A BrownScrollBarUI variant that registers the scrollbar2 property keys in the inherited
 * namesconst map, keyed by BoxLayout axis, when the class loads. The vertical Names uses
 * scrollbar2.up and scrollbar2.down as its up and down keys. The horizontal Names swaps them,
 * giving the .down.horiz key as up and the .up.horiz key as down. main opens a demo frame.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Color;
import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

public final class MyScrollBar2UI extends BrownScrollBarUI{
    static{
        // As a static initializer this runs once, on first use of the class. A later put under the
        // same axis key would replace these entries.
        Names vert = new Names("scrollbar2.up", "scrollbar2.down", "scrollbar2.bg", "scrollbar2.carret.bottom", "scrollbar2.carret.top", "scrollbar2.carret.bg", "scrollbar2.carret.middle");
        Names horiz = new Names("scrollbar2.down.horiz", "scrollbar2.up.horiz", "scrollbar2.bg.horiz", "scrollbar2.carret.bottom.horiz", "scrollbar2.carret.top.horiz", "scrollbar2.carret.bg.horiz", "scrollbar2.carret.middle.horiz");
        // Keys are the Integer forms of BoxLayout.Y_AXIS and BoxLayout.X_AXIS, so lookups must use
        // the same axis constants.
        namesconst.put(new Integer(BoxLayout.Y_AXIS), vert);
        namesconst.put(new Integer(BoxLayout.X_AXIS), horiz);
    }

    public MyScrollBar2UI(JScrollBar s){
        super(s);
    }

    /**
     * Demo frame with an EmptyButton, a label panel, a vertical bar and a trailing label.
     */
    public static void main(String[] args){
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new BoxLayout(tableLevel, BoxLayout.X_AXIS));
        tableLevel.setBackground(Color.BLACK);
        EmptyButton fourthButton = new EmptyButton(
                BoxLayout.X_AXIS,
                PropertyUtils.getImageIconProperty("op.toolbar.4.img"),
                PropertyUtils.getImageIconProperty("op.toolbar.4.img.down"));
        tableLevel.add(fourthButton);
        JPanel dropArea = new JPanel();
        dropArea.add(new JLabel("test test test"));
        dropArea.setBackground(Color.BLACK);
        tableLevel.add(dropArea);


        JScrollBar vert = new JScrollBar(JScrollBar.VERTICAL);
        vert.setOpaque(false);
        // The demo bar uses the plain BrownScrollBarUI rather than this class.
        BrownScrollBarUI scr = new BrownScrollBarUI(vert);
        vert.setUI(scr);
        tableLevel.add(vert);


        tableLevel.add(new JLabel("blah blah"));


        frame.setSize(200, 200);
        frame.setVisible(true);
    }
}
