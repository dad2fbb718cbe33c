/*
 * Opponent panel for board games: the opponent's head and a two-button toolbar, placed by hand on
 * a transparent panel of fixed size.
 */
package com.aldetor.client.table.gammon;

import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.table.Opponent;
import com.aldetor.client.table.OpponentStrategy;
import com.aldetor.server.CompleteClientGameUser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

public class BoardOpponent extends Opponent {
    public BoardOpponent(RemoteUser r, long gameId, CompleteClientGameUser pClientUser, boolean op, OpponentStrategy strategy, boolean isTableMaster) throws Exception {
        super(r, gameId, pClientUser, strategy, isTableMaster, false);
        setLayout(new java.awt.FlowLayout());
        // A null layout means each child is placed only by the setLocation calls below.
        JPanel panel = new JPanel(null);
        panel.setOpaque(false);
        setOpaque(false);
        add(panel, BorderLayout.CENTER);

        head.setLocation(0, 0);
        panel.add(head);
        JPanel buttons = getButtonPanel(2);
        // The toolbar's vertical offset and the panel width come from properties, so changing the
        // layout needs only those values.
        buttons.setLocation(0, PropertyUtils.getIntProperty("op.toolbar.y"));
        panel.add(buttons);

        panel.setSize(PropertyUtils.getIntProperty("op.width"), 80);
        // The preferred size equals the fixed size, so the enclosing FlowLayout gives the panel
        // exactly that width by 80.
        panel.setPreferredSize(panel.getSize());
    }
}
