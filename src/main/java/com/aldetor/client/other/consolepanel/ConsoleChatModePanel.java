/*
 * Three checkboxes for room, table and private chat under a titled border, all unchecked at start.
 * Each getter reports the current state of its own box.
 */
package com.aldetor.client.other.consolepanel;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormCheckBox;

import java.awt.GridLayout;

import javax.swing.JPanel;

public class ConsoleChatModePanel extends JPanel {
    private final FormCheckBox usingRoomChat;
    private final FormCheckBox usingTableChat;
    private final FormCheckBox usingPrivateChat;

    public ConsoleChatModePanel() {
        super(new GridLayout(3, 1));
        setOpaque(true);

        // No button group links the boxes, so any combination can be selected, including none or
        // all three.
        usingRoomChat = new FormCheckBox(RS.getString("room chat"), false);
        usingTableChat = new FormCheckBox(RS.getString("table chat"), false);
        usingPrivateChat = new FormCheckBox(RS.getString("private chat"), false);

        add(usingRoomChat);
        add(usingTableChat);
        add(usingPrivateChat);

        setBorder(new ConsoleTitleBorder(RS.getString("Chat type")));
    }

    public boolean isRoomChat() {
        return usingRoomChat.isSelected();
    }

    public boolean isTableChat() {
        return usingTableChat.isSelected();
    }

    public boolean isPrivateChat() {
        return usingPrivateChat.isSelected();
    }
}
