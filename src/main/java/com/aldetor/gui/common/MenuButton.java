/*
 * An icon-only button that opens a popup menu on a mouse press or on Alt+Space, and holds move and
 * resize key listeners for the given glued window. The constructor sizes the button to the
 * main.icon image and registers the button as its own mouse and key listener. focusLost detaches
 * the move and resize listeners from the button. Of the mouse, focus and key callbacks, only
 * mousePressed and focusLost do anything.
 */
package com.aldetor.gui.common;

import com.aldetor.client.resource.PropertyUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.KeyStroke;

public abstract class MenuButton extends JButton implements MouseListener,
        FocusListener, KeyListener{
    protected final FormPopupMenu popup = new FormPopupMenu();

    public AbstractGluedWindow window = null;
    public MoveKeyListener moveListener = null;
    public ResizeKeyListener resizeListener = null;

    protected MenuButton(final AbstractGluedWindow win){
        // Forces a heavyweight popup window, which Swing needs when the menu must appear above
        // heavyweight components.
        popup
                .setLightWeightPopupEnabled(false);
        // Both listeners are bound to win here and kept in public fields.
        moveListener = new MoveKeyListener(win);
        resizeListener = new ResizeKeyListener(win);
        this.window=win;
        ImageIcon icon = PropertyUtils
                .getImageIconProperty("main.icon");
        setIcon(icon);
        // The preferred size equals the icon's size, matching paint, which draws only the icon.
        setPreferredSize(new Dimension(icon.getIconWidth(), icon
                .getIconHeight()));
        setBorder(BorderFactory.createEmptyBorder());
        setOpaque(false);
        addMouseListener(this);
        addKeyListener(this);
        Action act = new AbstractAction(){
            public void actionPerformed(ActionEvent event){
                popup.show(MenuButton.this, MenuButton.this.getX(), MenuButton.this.getY()
                        +MenuButton.this.getHeight());
            }
        };
        // WHEN_IN_FOCUSED_WINDOW lets Alt+Space work while any component in the window has focus.
        // The action shows the popup at the button's x, and its y plus its height, given in the
        // button's coordinate space.
        getInputMap(WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.ALT_MASK), "doSome");
        getActionMap().put("doSome", act);
    }

    /**
     * Paints only the icon at the origin, without the usual button background, border or focus
     * painting.
     */
    public void paint(Graphics g){
        getIcon().paintIcon(this, g, 0, 0);
    }

    public final void mouseReleased(final MouseEvent e){
    }

    public final void mouseExited(final MouseEvent e){
    }

    public final void mouseEntered(final MouseEvent e){
    }

    public final void mouseClicked(final MouseEvent e){
    }

    public final void mousePressed(final MouseEvent e){
        // Opens on press rather than click, at the press point within the pressed component.
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    public final void focusGained(final FocusEvent ev){
    }

    public final void focusLost(final FocusEvent ev){
        // removeKeyListener ignores listeners that are not registered, so this can run on every
        // focus loss.
        removeKeyListener(moveListener);
        removeKeyListener(resizeListener);
    }

    public final void keyPressed(final KeyEvent e){
    }

    public final void keyReleased(final KeyEvent e){
    }

    public final void keyTyped(final KeyEvent e){
    }
}
