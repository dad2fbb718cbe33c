/*
 * A panel where the player places two cards taken from the hand. dropped puts up to two locked
 * copies into a fixed-size card area. Ok acts only when exactly two cards are present: it removes
 * them from the hand, sends a CardLeadMessage for each, clears the table's trading flag and
 * empties the area. Return puts any placed cards back into the hand, rearranges the table's cards
 * and empties the area.
 */
package com.aldetor.client.table;

import com.aldetor.client.messages.CardLeadMessage;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.SimpleButton;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class ShowWidowPanel extends JPanel
{
    JPanel cardPlace = null;
    private final RemoteUser remoteUser;
    public ShowWidowPanel(final RemoteUser user, final long gameId, final PrefTable table, final CardPlayer gameUser)
   {
        this.remoteUser = user;
        cardPlace = new JPanel();
        setLayout(new BorderLayout());
        add(cardPlace,BorderLayout.CENTER);
        cardPlace.setOpaque(true);
        cardPlace.setSize(200,100);
        // The preferred size is fixed at 200x100 so the centre area keeps its room even while it
        // is empty.
        cardPlace.setPreferredSize(cardPlace.getSize());
        JPanel buttons = new JPanel(new FlowLayout());
        add(buttons,BorderLayout.SOUTH);
        JButton ok = new SimpleButton(RS.getString("Ok"));
        ok.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // With fewer than two cards placed, Ok does nothing.
                if (cardPlace.getComponentCount() == 2)
                {
                    LockedCardPicture card1 = (LockedCardPicture) cardPlace.getComponent(0);
                    LockedCardPicture card2 = (LockedCardPicture) cardPlace.getComponent(1);
                    // Cards leave the hand before the sends. If a send throws, the exception is
                    // only printed, the cards stay in the area, and trading keeps its value.
                    gameUser.removeFromHand(card1.card, user.getId(), table);
                    gameUser.removeFromHand(card2.card, user.getId(), table);
                    try
                    {
                        user.send(new CardLeadMessage(card1.card, null, gameId, user.getId()));
                        user.send(new CardLeadMessage(card2.card, null, gameId, user.getId()));
                        table.trading = false;
                        cardPlace.removeAll();
                        cardPlace.validate();
                        cardPlace.repaint();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });
        JButton ret = new SimpleButton(RS.getString("Return"));
        ret.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                int count = cardPlace.getComponentCount();
                // The count checks let Return handle zero, one or two placed cards.
                LockedCardPicture card1 = count > 0 ? (LockedCardPicture) cardPlace.getComponent(0) : null;
                LockedCardPicture card2 = count > 1 ? (LockedCardPicture) cardPlace.getComponent(1) : null;
                if (card1!=null)
                  gameUser.addCard(card1.card, table);
                if (card2!=null)
                  gameUser.addCard(card2.card, table);
                table.arrangeCards();
                cardPlace.removeAll();
                cardPlace.validate();
                cardPlace.repaint();
            }
        });
        buttons.add(ok);
        buttons.add(ret);        
   }
   /**
    * Returns false once two cards are already placed, refusing the drop. Otherwise it adds a
    * LockedCardPicture built from the dropped picture's card.
    */
   public boolean dropped(PlayerCardPicture card)
   {
     if (cardPlace.getComponentCount() < 2)
     {
       LockedCardPicture lock = new LockedCardPicture(card.card);
       lock.setVisible(true);
       cardPlace.add(lock);
       cardPlace.validate();
       return true;
     }
     return false;
   }
}
