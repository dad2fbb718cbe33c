/*
 * Draws the talon as three stacked layers: the face-up trump on the bottom, the rotated face-down
 * deck lying across it, and a count label on top. Every size and offset comes from the card width
 * and height for the chosen card size, with BORDER as padding and SHIFT pushing the deck below the
 * trump. setCards rebuilds both pictures on each call and uses the count to decide what is
 * visible.
 */
package com.aldetor.client.table.durak;

import com.aldetor.client.table.BackCardPicture;
import com.aldetor.client.table.CardPicture;
import com.aldetor.client.table.LockedCardPicture;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class TalonPanel extends JLayeredPane {
    private final JPanel      trumpPanel;
    private final JPanel      deckPanel;
    private final JLabel      deckCardsCount;
    private final boolean isSmallCards;

    private static final int BORDER = 5;
    private static final int SHIFT = 12;

    public TalonPanel(Card trump, int cardsCount,  boolean isSmallCards) {
        this.isSmallCards = isSmallCards;

        trumpPanel = new JPanel(null);
        trumpPanel.setOpaque(false);
        trumpPanel.setSize(CardPicture.getCardWidth(isSmallCards), CardPicture.getCardHeight(isSmallCards));
        // Centers the upright trump inside a square of card height. For example, height 100, width
        // 70 and BORDER 5 give x = 5 + 15 = 20.
        trumpPanel.setLocation(BORDER + 
                (CardPicture.getCardHeight(isSmallCards) - CardPicture.getCardWidth(isSmallCards)) / 2, BORDER);

        deckPanel = new JPanel(null);
        deckPanel.setOpaque(false);
        // The deck panel swaps width and height for the rotated card, and its y puts its bottom
        // SHIFT pixels below the trump's bottom. For example, 5 + 100 - 70 + 12 = 47, so it ends
        // at 117 against the trump's 105.
        deckPanel.setSize(CardPicture.getCardHeight(isSmallCards), CardPicture.getCardWidth(isSmallCards));
        deckPanel.setLocation(BORDER,
                BORDER + CardPicture.getCardHeight(isSmallCards) - CardPicture.getCardWidth(isSmallCards) + SHIFT);

        deckCardsCount = new JLabel(String.valueOf(cardsCount));
        deckCardsCount.setOpaque(false);
        deckCardsCount.setFont(deckCardsCount.getFont().deriveFont(14f).deriveFont(Font.BOLD));
        deckCardsCount.setForeground(new Color(254, 201, 0));
        
        // Higher layers paint above lower ones, so the label lies over the deck and the deck over
        // the trump.
        setLayer(trumpPanel, 0);
        setLayer(deckPanel, 1);
        setLayer(deckCardsCount, 2);
        
        add(trumpPanel);
        add(deckPanel);
        add(deckCardsCount);
        // Adds BORDER on both sides and SHIFT below; for example, height 100 gives 110 by 122,
        // which is the deck's bottom at 117 plus 5.
        setSize(BORDER*2 + CardPicture.getCardHeight(isSmallCards), BORDER*2 + CardPicture.getCardHeight(isSmallCards)+SHIFT);
        setPreferredSize(getSize());
        setCards(trump, cardsCount);
    }

    public void setCards(Card trump, int count) {
        // A null trump leaves the current pictures and label unchanged.
        if ( trump == null)
            return;
        LockedCardPicture picture = new LockedCardPicture(trump);
        BackCardPicture deck = BackCardPicture.createRotated();
        trumpPanel.removeAll();
        trumpPanel.add(picture);
        deckPanel.removeAll();
        deckPanel.add(deck);
        picture.setVisible(true);
        // The number shown leaves out the face-up trump, so 36 shows 35. With exactly one card
        // only the trump remains, and with zero the trump is hidden as well.
        if (count > 1) {
            deckCardsCount.setText(String.valueOf(count-1));
            int labelWidth = (int) deckCardsCount.getPreferredSize().getWidth();
            int labelHeight = (int) deckCardsCount.getPreferredSize().getHeight();

            // Centers the label across the panel, and vertically on the deck: y is the deck's top
            // edge plus half the space left over after the label height.
            deckCardsCount.setLocation((getWidth() - labelWidth)/2,
                    BORDER + CardPicture.getCardHeight(isSmallCards)+SHIFT - CardPicture.getCardWidth(isSmallCards) +
                            (CardPicture.getCardWidth(isSmallCards) - labelHeight)/2);
            deckCardsCount.setSize(deckCardsCount.getPreferredSize());
            
            deckCardsCount.setVisible(true);
            deck.setVisible(true);

        } else {
            if (count == 0)
                picture.setVisible(false);
            deck.setVisible(false);
            deckCardsCount.setVisible(false);
        }
    }

    /**
     * Opens the panel alone in a frame with a sample trump and 35 cards, so the deck shows 34.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        Container fc = f.getContentPane();
        fc.setLayout(new BorderLayout());
        TalonPanel pnl = new TalonPanel(new Card(7, 0),35, false);
        fc.add(pnl);
        f.pack();
        f.setVisible(true);
    }
}
