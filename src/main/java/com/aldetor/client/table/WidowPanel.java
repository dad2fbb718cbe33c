/*
 * Holds up to two cards in a layered area with three buttons stacked to its right. Cards come in
 * by drag (dropped) or together through addCards. The shared table.trading flag gates every
 * button. OK commits exactly two cards: it takes them from the hand, clears the area and sends one
 * CardLeadMessage per card. Return puts the cards back into the hand. Vmordu returns them, takes
 * widow1 and widow2 from the hand and sends a VmorduMessage. After OK or Vmordu the buttons stay
 * hidden until setButtons.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.CardLeadMessage;
import com.aldetor.client.messages.VmorduMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.GreenButton;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class WidowPanel extends javax.swing.JPanel {
    JLayeredPane cardPlace = null;
    JButton ret, ok, vmordu;
    private final RemoteUser remoteUser;

    public WidowPanel(
        final RemoteUser u, final long gameId, final PrefTable table,
        final PrefPlayerInterface gameUser) {
        this.setOpaque(false);
        remoteUser = u;
        cardPlace = new JLayeredPane();
        setLayout(new BorderLayout());
        add(cardPlace, BorderLayout.CENTER);
        cardPlace.setOpaque(false);
        // The layered pane places its cards at fixed positions, so its size comes from properties
        // keyed by the table's card size prefix. It is copied into the preferred size for
        // BorderLayout.
        cardPlace.setSize(
            PropertyUtils.getIntProperty("table.pref.widow" + table.getCardSizePrefix() + ".width"),
            PropertyUtils.getIntProperty(
                "table.pref.widow" + table.getCardSizePrefix() + ".height"));
        cardPlace.setPreferredSize(cardPlace.getSize());

        JPanel buttons = new JPanel(new GridBagLayout());
        buttons.setOpaque(false);
        add(buttons, BorderLayout.EAST);
        ok = new GreenButton(RS.getString("Ok"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Acts only during trading and with exactly two cards placed; with one card, or
                // none, the click does nothing.
                if (table.trading && cardPlace.getComponentCount() == 2) {
                    LockedCardPicture card1 = (LockedCardPicture) cardPlace.getComponent(0);
                    LockedCardPicture card2 = (LockedCardPicture) cardPlace.getComponent(1);
                    gameUser.removeFromHand(card1.card, u.getId(), table);
                    gameUser.removeFromHand(card2.card, u.getId(), table);
                    cardPlace.removeAll();
                    cardPlace.validate();
                    cardPlace.repaint();
                    table.trading = false;
                    gameUser.arrangeCards();
                    ok.setVisible(false);
                    ret.setVisible(false);
                    vmordu.setVisible(false);
                    // Messages are sent after the local state is already updated, so a failed send
                    // is only printed and the local changes stay.
                    try {
                        u.send(new CardLeadMessage(card1.card, null, gameId, u.getId()));
                        u.send(new CardLeadMessage(card2.card, null, gameId, u.getId()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ret = new GreenButton(RS.getString("Return"));
        ret.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (table.trading) {
                    returnCards(table, gameUser);
                }
            }
        });
        vmordu = new GreenButton(RS.getString("Vmordu"));
        vmordu.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                if (table.trading) {
                    // The cards held in the area go back to the hand first, then the two widow
                    // cards are removed from it.
                    returnCards(table, gameUser);
                    gameUser.removeFromHand(table.widow1, u.getId(), table);
                    gameUser.removeFromHand(table.widow2, u.getId(), table);
                    table.trading = false;
                    gameUser.arrangeCards();
                    ok.setVisible(false);
                    ret.setVisible(false);
                    vmordu.setVisible(false);
                    try {
                        u.send(new VmorduMessage(gameId));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        ok.setVisible(false);
        ret.setVisible(false);
        vmordu.setVisible(false);
        // gridx 0 with RELATIVE gridy stacks the buttons in one column, the HORIZONTAL fill gives
        // them equal width, and ipady adds 5 px of height.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.ipady = 5;
        buttons.add(ok, c);
        buttons.add(ret, c);
        buttons.add(vmordu, c);
    }

    /**
     * Adds each held card back to the hand, lets the table re-lay them out, then empties the area.
     */
    private void returnCards(PrefTable table, PrefPlayerInterface gameUser) {
        Component[] comps = cardPlace.getComponents();
        for (int i = 0; i < comps.length; i++) {
            LockedCardPicture card1 = (LockedCardPicture) comps[i];
            gameUser.addCard(card1.card, table);
        }
        table.arrangeCards();
        cardPlace.removeAll();
        cardPlace.validate();
        cardPlace.repaint();
    }

    /**
     * Accepts a dragged card only while fewer than two are held; false tells the caller the drop
     * was refused.
     */
    public boolean dropped(PlayerCardPicture card) {
        if (cardPlace.getComponentCount() < 2) {
            this.addCard(card.card);
            return true;
        }
        return false;
    }

    /**
     * Adds both cards without the two-card check and hides OK and Return, leaving Vmordu as it
     * was.
     */
    public void addCards(Card card1, Card card2) {
        this.addCard(card1);
        this.addCard(card2);
        ret.setVisible(false);
        ok.setVisible(false);
    }

    /**
     * Cards overlap: the one added to an area that already holds a card goes on layer 2 at x = 20,
     * above the first at x = 0.
     */
    private void addCard(Card card) {
        int lay = 1;
        int x = 0;
        if (cardPlace.getComponentCount() == 1) {
            lay = 2;
            x = 20;
        }
        LockedCardPicture lock = new LockedCardPicture(card);
        cardPlace.setLayer(lock, lay);
        lock.setLocation(x, 0);
        lock.setVisible(true);
        cardPlace.add(lock);
        cardPlace.validate();
    }

    /**
     * OK and Return always appear; Vmordu appears only when vmor is true.
     */
    public void setButtons(boolean vmor) {
        ok.setVisible(true);
        ret.setVisible(true);
        vmordu.setVisible(vmor);
    }

    public void removeCards() {
        cardPlace.removeAll();
        cardPlace.validate();
        cardPlace.repaint();
    }
}
