/*
 * A decorated window used as a modal dialog, tied to a glass component and a ModalWindowHolder.
 * The glass is shown and hidden together with the window. The holder is told when the window is
 * created and disposed, and can refuse a show. Both constructors call initialize before
 * registering. initialize shrinks the title bar, wraps the content panel in an inner border, makes
 * the window draggable by mouse and may make it unfocusable. setVisible toggles the glass with the
 * window and gives focus back to a chat text area that had it.
 */
package com.aldetor.gui.common;

import com.aldetor.client.chat.ChatTextArea;
import com.aldetor.client.other.InnerBorderWithUpperLine;
import com.aldetor.client.resource.PropertyUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ModalWindow extends DecoratedWindow{
    private ModalWindowHolder holder;
    private Component glass;

    public ModalWindow(JDialog window, String caption, ModalWindowHolder holder, Component glass){
        super(window, false, caption);
        this.holder=holder;
        this.glass=glass;
        initialize();
        // Registration comes after initialize, so the holder gets a fully built window. A null
        // holder skips every holder call here, in dispose and in setVisible.
        if(holder!=null){
            holder.register(this);
        }
    }

    public ModalWindow(Frame window, String caption, ModalWindowHolder holder, Component glass){
        super(window, false, caption);
        this.holder=holder;
        this.glass=glass;
        initialize();
        if(holder!=null){
            holder.register(this);
        }
    }

    /**
     * Does nothing in this class, so subclasses can override it.
     */
    public void setButtonsBlocked(boolean is){
    }

    private void initialize(){
        resizeTitle();
        insertBorder();
        getContentPane().setBackground(PropertyUtils.getColorProperty("form.bg.color"));
        // mouseIn keeps the press point in window coordinates, and each drag moves the window by
        // the distance from it. Pressing at (10,10) and dragging to (15,12) moves the window 5
        // right and 2 down. Since the window follows the pointer, the press point stays under it.
        final Point mouseIn = new Point();
        addMouseListener(new MouseAdapter(){
            public void mousePressed(MouseEvent e){
                mouseIn.setLocation(e.getX(), e.getY());
            }
        });
        addMouseMotionListener(new MouseMotionAdapter(){
            public void mouseDragged(MouseEvent e){
                int dx = (int)(e.getX()-mouseIn.getX());
                int dy = (int)(e.getY()-mouseIn.getY());
                ModalWindow.this.setLocation(ModalWindow.this.getX()+dx, ModalWindow.this.getY()+dy);
            }
        });
        // If the holder does not hold focus, the window and its frame can't take focus at all.
        if(holder!=null&&!holder.isHoldingFocus()){
            setFocusableWindowState(false);
            setFocusable(false);
        }
    }

    /**
     * Adds 18 to each dimension before applying it, so 200x100 becomes 218x118. The Dimension
     * passed in is changed as well.
     */
    protected final void updateSize(Dimension size){
        size.width+=18;
        size.height+=18;
        setSize(size);
    }

    /**
     * Keeps the title's preferred width but sets its height to 4.
     */
    private void resizeTitle(){
        Dimension dim = title.getPreferredSize();
        dim.height=4;
        title.setPreferredSize(dim);
    }

    /**
     * Moves contentPanel into an InnerBorderWithUpperLine in the CENTER of its old parent. This
     * relies on that parent taking BorderLayout constraints.
     */
    private void insertBorder(){
        Container cont = contentPanel.getParent();
        cont.remove(contentPanel);
        InnerBorderWithUpperLine inner = new InnerBorderWithUpperLine();
        inner.setOpaque(false);
        inner.add(contentPanel, BorderLayout.CENTER);
        cont.add(inner, BorderLayout.CENTER);
    }

    /**
     * The holder is told first, then the glass is hidden, then the window is disposed.
     */
    public void dispose(){
        if(holder!=null)
            holder.close(this);
        glass.setVisible(false);
        super.dispose();
    }

    public void setVisible(boolean b){
        // The focus owner is captured before the visibility change, since showing or hiding a
        // window can move focus.
        KeyboardFocusManager man = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        Window wnd = man.getFocusedWindow();
        Component focusOwner = null;
        if(wnd!=null){
            focusOwner = wnd.getFocusOwner();
        }
        // A show that the holder refuses returns before touching the glass or the window. Hiding
        // is never refused.
        if(b&&holder!=null&&!holder.canShowModals()){
            return;
        }
        glass.setVisible(b);
        super.setVisible(b);
        // Only a ChatTextArea that had focus gets it back; any other focus owner is left alone.
        if(focusOwner!=null){
            if(focusOwner instanceof ChatTextArea){
                focusOwner.requestFocus();
            }
        }
    }

    public Component getGlass(){
        return glass;
    }

    public ModalWindowHolder getHolder(){
        return holder;
    }

    /**
     * Demo: a yellow frame and a 100x100 ModalWindow that uses the frame's glass pane and the
     * EMPTY holder.
     */
    public static void main(String[] args) throws InterruptedException{
        JFrame frame = new JFrame();
        JPanel p = new JPanel(new BorderLayout());
        p.setBackground(Color.YELLOW);
        frame.getContentPane().add(p, BorderLayout.CENTER);
        frame.setSize(300, 300);
        frame.setLocation(300, 300);
        frame.setVisible(true);

        ModalWindow window = new ModalWindow(frame, "", ModalWindowHolder.EMPTY, frame.getGlassPane());
        window.setLocation(100, 100);
        window.setSize(100, 100);
        window.setVisible(true);
    }
}
