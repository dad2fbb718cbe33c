package com.aldetor.client.convention;

import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public abstract class ReplaceablePanel extends JPanel {
    /**
     * Insets for button panels: 10 top, 20 left, 10 bottom, 10 right.
     */
    public static final Border BUTTONPANEL_BORDER=new EmptyBorder(10, 20, 10, 10);

    /** событие - эту панель убрали, теперь ее место занимает другая */
    public abstract void panelBeingReplaced();
}
