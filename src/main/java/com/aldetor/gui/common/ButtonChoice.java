/*
 * Shows a yes/no style prompt whose body is the message text broken into centered label rows. Each
 * constructor stores the message, turns on modality when the holder is SELF, and then runs the
 * superclass build step (or not, for the variant with the leading dummy flag). When a button is
 * picked, processButtonSelect maps it to a boolean and hands it to sendMessage, which subclasses
 * override. The selector hooks that the superclass calls either return nothing or are fixed here,
 * so only the message box is built.
 */
package com.aldetor.gui.common;

import com.aldetor.client.other.FixedLengthTokenizer;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public abstract class ButtonChoice extends AskChoice
{
    private String msg = null;

    public ButtonChoice(JDialog owner, String InfoMessage,Component glass,ModalWindowHolder holder)
    {
        super(owner,glass,holder);
        msg = InfoMessage;
        processModal(holder);
        doConstruct();
    }
    public ButtonChoice(JDialog owner, String InfoMessage,Component glass,ModalWindowHolder holder,boolean dummy)
    {
        super(owner,glass,holder);
        msg = InfoMessage;
        processModal(holder);
        doConstuct(dummy);
    }
    public ButtonChoice(Frame owner, String InfoMessage,Component glass,ModalWindowHolder holder)
    {
        super(owner,glass,holder);
        msg = InfoMessage;
        processModal(holder);
        doConstruct();
    }
    public ButtonChoice(JDialog owner, String InfoMessage,boolean dummy,Component glass,ModalWindowHolder holder)
    {
        super(owner,glass,holder);
        msg = InfoMessage;
        processModal(holder);
    }
    private void processModal(ModalWindowHolder holder)
    {
        // The holder must be non-null, because equals is called on it.
        if (holder.equals(ModalWindowHolder.SELF))
        {
            setModal(true);
        }
    }
    public boolean processButtonSelect(Object buttonID)
    {
        try
        {
            // Only BUTTON_1 counts as true; null or any other ID sends false. A buttonID that is
            // not an Integer throws ClassCastException, which is caught, so the method returns
            // false.
            if ((buttonID != null) && ((Integer)buttonID).equals(BUTTON_1))
            {
                sendMessage(true);
            }
            else
            {
                sendMessage(false);
            }
            return true;
        }
        catch (Exception e)
        {
            // False reports that sendMessage or the cast failed, instead of letting the exception
            // escape.
            return false;
        }
    }
    public void sendMessage(boolean b) throws Exception
    {
    }
    public final boolean processSelect(Object selectorID, Object buttonID)
    {
        return false;
    }
    public Box setupButtons()
    {
        return null;
    }
    public final Box setupSelector()
    {
        // With no message there is no body box at all.
        if (msg == null) return null;
        Box b = new Box(BoxLayout.LINE_AXIS);
        b.setBorder(BorderFactory.createEmptyBorder(9,5,0,5));

        JPanel inner = new JPanel();
        inner.setLayout(new BoxLayout(inner,BoxLayout.Y_AXIS));
        inner.setBorder(new EmptyBorder(0, 5, 0, 5));

        // Each token becomes its own row: a FormLabel centered in a FlowLayout panel, and the rows
        // are stacked top to bottom in inner.
        FixedLengthTokenizer tokenizer = new FixedLengthTokenizer(65, msg);
        while (tokenizer.hasMoreTokens())
        {
            FormLabel l = new FormLabel(tokenizer.nextToken());
            JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER));
            l.setBorder(new EmptyBorder(0, 0, 0, 0));
            // The negative top and bottom insets shrink each row, so wrapped lines sit closer
            // together.
            p.setBorder(new EmptyBorder(-5,0,-5,0));
            p.add(l);
            inner.add(p);
        }
        b.add(inner);
        return b;
    }
    public final AskChoice.ValueReturner setupSelectorValue()
    {
        return null;
    }
}
