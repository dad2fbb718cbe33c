/*
 * Lets a glass pane block mouse input over one panel while passing it on to the rest of the parent
 * container. The listener registered on the glass pane sends each click, press, release, enter and
 * exit through redispatch. redispatch converts the point into the parent's coordinates and
 * re-posts a copy of the event to the deepest component there, unless the point lies over this
 * panel. block shows or hides the glass pane, and main is a demonstration frame.
 */
package com.aldetor.gui;

import com.aldetor.server.Logger;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel that forwards mouse events from the glass pane to the components
 * of its parent container lying outside of this panel.
 */
public class PanelModalWindow extends JPanel {

    private Component glass;

    /**
     * No motion listener is registered, so moves and drags are not forwarded.
     */
    MouseListener listener = new MouseListener() {

        public void mouseClicked(MouseEvent e) {
            redispatch(e);
        }

        public void mouseEntered(MouseEvent e) {
            redispatch(e);
        }

        public void mouseExited(MouseEvent e) {
            redispatch(e);
        }

        public void mousePressed(MouseEvent e) {
            redispatch(e);
        }

        public void mouseReleased(MouseEvent e) {
            redispatch(e);
        }

    };

    public PanelModalWindow(Component glass) {
        this.glass = glass;
        glass.addMouseListener(listener);
    }

    private void redispatch(MouseEvent e) {
        Point glassPanePoint = e.getPoint();
        Container container = this.getParent();
        Point containerPoint = SwingUtilities.convertPoint(glass, glassPanePoint, container);
        // Points above the parent's top edge are dropped.
        if (containerPoint.y < 0) {
            return;
        }

        // The event goes to the deepest component, with its coordinates computed relative to
        // that component.
        Component deepest = SwingUtilities.getDeepestComponentAt(container, containerPoint.x, containerPoint.y);
        // getComponentAt yields the direct child under the point, the parent itself over empty
        // space, or null outside it; a null result drops the event.
        Component component = container.getComponentAt(containerPoint.x, containerPoint.y);
        // Events over this panel itself are not forwarded.
        if (component != null && !(component.equals(this))) {
            // The new event keeps the ID, time, modifiers, click count and popup flag, but carries
            // coordinates converted from the glass pane into the deepest component.
            Point componentPoint = SwingUtilities.convertPoint(glass, glassPanePoint, deepest);
            Logger.log(1, "disp " +  componentPoint + " \n    " + containerPoint);
            deepest.dispatchEvent(new MouseEvent(deepest, e.getID(), e.getWhen(), e.getModifiers(), componentPoint.x,
                    componentPoint.y, e.getClickCount(), e.isPopupTrigger()));
        }
    }

    /**
     * The glass pane captures mouse events only while visible, so false lets input reach every
     * component directly.
     */
    private void block(boolean block) {
        glass.setVisible(block);        
    }

    /**
     * Demonstration: toggles blocking, leaves it on for ten seconds after the frame appears, then
     * toggles it again and ends with it off.
     */
    public static void main(String[] args) throws InterruptedException {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        Container tableLevel = frame.getContentPane();
        tableLevel.setLayout(new FlowLayout());
        tableLevel.setBackground(Color.CYAN);

        PanelModalWindow pan = new PanelModalWindow(frame.getGlassPane());
        
        pan.add(new JButton("aaaaaaaaaaa"));
        pan.add(new JButton("bbbbbbbbbbb"));
        pan.add(new JButton("cccccccccccc"));
        pan.add(new JButton("dddddddddddd"));
        
        JPanel pan2 = new JPanel();
        pan2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Logger.log(1, "PPPPPPPPPPAAAAAAAAAAAAANNNNNNNNNNNNNN");
            }
        });
        
        JButton butt = new JButton("eeeeeeeeee");
        butt.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                Logger.log(1, "RRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRRR");
            }
        });
        pan2.add(butt);
        tableLevel.add(pan);
        tableLevel.add(pan2);

        pan.block(true);
        pan.block(false);
        pan.block(true);

        frame.setSize(200, 200);
        frame.setVisible(true);
        Thread.sleep(10000);

        Logger.log(1, "GO");
        pan.block(false);
        
        pan.block(true);
        pan.block(false);

    }
}
