/*
 * A choice dialog that lists items, optionally under a bold message, with OK/Cancel buttons, and
 * reports the selected index or item. The full constructor stores data and msg before calling
 * doConstruct, so setupSelector can read them. Afterwards it sets the state of button1 from the
 * item count. The mouse listener on the list enables button1 once something is selected and clicks
 * it on a double click. The dummy-flag constructor skips building, so a subclass can call setData
 * first.
 */
package com.aldetor.gui.common;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class ListChoice extends AskChoice implements AskChoice.ValueReturner {
    protected List data;
    protected final String msg;
    protected FormList list;

    public ListChoice(final JDialog owner, final List data, final Component comp, final ModalWindowHolder holder) {
        this(owner, data, null, comp, holder);
    }

    public ListChoice(final JDialog owner, final List pData, final String InfoMessage, final Component pGlass, final ModalWindowHolder holder) {
        super(owner, pGlass, holder);
        this.data = pData;
        msg = InfoMessage;
        doConstruct();
        // With exactly one item, it is preselected and button1 is enabled. With zero or several
        // items, button1 stays disabled until a click leaves a selection.
        if (data.size() == 1) {
            setSelected();
            button1.setEnabled(true);
        } else {
            button1.setEnabled(false);
        }
    }

    /**
     * The boolean is never read and only picks this constructor. Building the components and
     * setting button1 are left to the caller.
     */
    public ListChoice(final JDialog owner, final List pData, final String InfoMessage, final Component pGlass, final ModalWindowHolder holder, final boolean dummy){
        super(owner, pGlass, holder);
        this.data = pData;
        this.msg = InfoMessage;
    }

    /**
     * Reports the size of data rather than of the list, so it follows setData calls made after the
     * list was built.
     */
    public int getSelectionSize() {
        return data.size();
    }

    public Box setupButtons() {
        Box b = okCancelButtons();
        b.setBorder(new EmptyBorder(5, 0, 5, 0));
        return b;
    }

    /**
     * Returns false for every button id.
     */
    public final boolean processButtonSelect(final Object buttonID) {
        return false;
    }

    public Box setupSelector() {
        Box p = new Box(BoxLayout.Y_AXIS);
        if (msg != null) {
            JPanel pan = new JPanel(new FlowLayout(FlowLayout.CENTER));
            pan.setOpaque(false);
            FormLabel lab = new FormLabel(msg);
            lab.setFont(lab.getFont().deriveFont(Font.BOLD));
            lab.setBorder(new EmptyBorder(5, 0, 5, 0));
            pan.add(lab);
            p.add(pan);
        }
        // new Vector copies data, so a later setData does not change a list that is already built.
        list = new FormList(new Vector(data));
        // The unbounded maximum size lets the Y_AXIS box give all spare space to the list.
        list.setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        list.addMouseListener(createListMouseListener());
        p.add(list);
        return p;
    }

    protected final void setData(List d){
        data = d;
    }

    protected MouseListener createListMouseListener() {
        return new MouseAdapter() {
            public void mouseClicked(final MouseEvent event) {
                // Any click that leaves a selection enables button1. A double click also fires
                // button1 as if it were pressed.
                if (returnObject() != null) {
                    button1.setEnabled(true);
                }
                if (event.getClickCount() == 2) {
                    button1.doClick();
                }
            }
        };
    }

    public final ValueReturner setupSelectorValue() {
        return this;
    }

    /**
     * Wraps the list's selected index in an Integer for the caller of the ValueReturner.
     */
    public final Object returnValue() {
        return new Integer(list.getSelectedIndex());
    }

    public final Object returnObject() {
        return list.getSelectedValue();
    }

    protected void setSelected() {
        if (list.getComponentCount() > 0) {
            list.setSelectedIndex(0);
        }
    }
}
