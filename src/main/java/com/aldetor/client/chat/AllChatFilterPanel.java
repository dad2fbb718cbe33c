/*
 * Builds a row of check boxes that filter chat phrases, one box for each of three fixed
 * PlayerGroup filters, and reports every toggle both to the local chat and to the server. The
 * constructor always adds the privates and bellboy filters, and adds the tables filter only when
 * the message type is 1. Each box's listener first records the new state with addFilterStatus,
 * then sends a FilterMessage carrying the group ID and the box's selected state.
 */
package com.aldetor.client.chat;

import com.aldetor.client.messages.FilterMessage;
import com.aldetor.client.other.PlayerGroup;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

/**
 *
 * Контейнер для кнопок фильтров фраз в окне "All"
 *
 */
public class AllChatFilterPanel extends FilterPanel {
    /**
     * Shared static groups whose IDs are -14, -13 and -12; these IDs are what addFilterStatus and
     * FilterMessage receive when a box is toggled.
     */
    public static final PlayerGroup PRIVATES_FILTER =
        new PlayerGroup(RS.getString("Privates"), -14L, new HashMap(), true);

    public static final PlayerGroup TABLES_FILTER =
        new PlayerGroup(RS.getString("Tables"), -13L, new HashMap(), true);

    public static final PlayerGroup BELLBOY_FILTER =
        new PlayerGroup(RS.getString("Bellboy"), -12L, new HashMap(), true);

    public AllChatFilterPanel(RemoteUser pRemoteUser, int pTargetWidth, int pMessageType) {
        super(pRemoteUser, pTargetWidth);

        addGroup(PRIVATES_FILTER);
        // table filter only for the table chat
        if (pMessageType == 1) {
            addGroup(TABLES_FILTER);
        }
        addGroup(BELLBOY_FILTER);
    }

    /**
     * Wraps g in a FilterCheckBox and appends it, so the order of the addGroup calls sets the
     * order of the boxes.
     */
    protected void addGroup(final PlayerGroup g) {
        final FilterCheckBox group = new FilterCheckBox(g);

        group.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The local status is updated before the message is sent; exceptions are printed
                // and not rethrown, and the box's selection is left as the user set it.
                try {
                    ((RemoteUser)remoteUser).mainWindow.chatWindow.clientChat.addFilterStatus(g.ID, g.Name, group.isSelected());
                    remoteUser.send(new FilterMessage(group.isSelected(), g.ID));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        add(group);
    }
}
