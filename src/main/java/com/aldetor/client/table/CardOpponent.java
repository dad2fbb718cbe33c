/*
 * Shows another player's seat at the card table as a null-layout panel holding the head panel,
 * that player's hand and a button toolbar. Cards come in face up as locked pictures, as face-down
 * backs or as movable player pictures. arrangeCards recomputes the gap from the main window and
 * picks a layout based on whether the local user supervises this player and on the game type.
 * setCardsGap widens the panel to fit the hand but shrinks the gap to stay within 30% of the
 * window. buttons stays null until relocateCardHands runs.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.pref.Order;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Игрок, отображающий свои карты.
 */

public class CardOpponent extends Opponent
{
    OtherOpenCardsHand cardsHand = null;
    /**
     * While this is true, setCardsLeft ignores placeholder counts.
     */
    boolean open = false;

    TricksPanel tricks = null;

    boolean isBolvan = false;


    /**
     * This panel has a null layout, so the head, hand and toolbar are placed with setLocation, and
     * its size comes from properties.
     */
    protected JPanel panel;
    private JPanel buttons;

    public CardOpponent(RemoteUser remoteUser, long gameId, CompleteClientGameUser user, 
        boolean isOpen, OpponentStrategy strategy, boolean isTableMaster, boolean bolvan) throws Exception
    {
        super(remoteUser, gameId, user, strategy, isTableMaster, bolvan);
        open = isOpen;

        cardsHand = new OtherOpenCardsHand(
            RemoteUser.getCardSize().isSmall(), remoteUser.mainWindow.calculateCardsGap());
        setLayout(new FlowLayout(FlowLayout.CENTER,0, 0));

        panel = new JPanel(null);
        panel.setOpaque(false);
        setOpaque(false);
        add(panel, BorderLayout.CENTER);
        head.setLocation(0,0);
        panel.add(head);

        cardsHand.setLocation(PropertyUtils.getIntProperty("op.cards.x"), PropertyUtils.getIntProperty("op.cards.y"));
        panel.add(cardsHand);

        tricks = new TricksPanel(remoteUser, gameId, this);
        tricks.setVisible(false);
         
        // Size keys come from getCardSizePrefix: "op.width"/"op.height" for small cards and
        // "op.big.width"/"op.big.height" otherwise.
        panel.setSize(PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".width"), PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".height"));
        panel.setPreferredSize(panel.getSize());
    }

    protected String getCardSizePrefix()
    {
        if(RemoteUser.getCardSize().isSmall()) return "";
        return ".big";
    }

    public void reinitPanelSize()
    {
        // Resets the gap to the configured offset, which also recomputes the width; the panel and
        // hand are then forced to the base property size.
        setCardsGap(PropertyUtils.getIntProperty("op.cards.offset"));
        panel.setSize(PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".width"), PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".height"));
        panel.setPreferredSize(panel.getSize());
        cardsHand.setSize(panel.getSize());
        cardsHand.setPreferredSize(panel.getSize());
         
    }

    public void setCardsGap(int gap)
    {
        cardsHand.setCardsGap(gap);

    	// The width needed is the widest row times the gap, plus one card and a 10-pixel margin,
    	// but never below the base width. For example, 6 cards, a gap of 20 and a card width of 70
    	// give 6*20+70+10 = 200.
    	int w = Math.max(PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".width"),
            cardsHand.getMaxCardsInRow(isCardsOneLine()) * gap + BackCardPicture.getCardWidth(RemoteUser.getCardSize().isSmall()) + 10);

        // размер рабочей области, который можем использовать под карты - 30 % окна
        int clientWidth = (int)((RemoteUser)remoteUser).mainWindow.getWidth();
        int allowedWidth = (int)(clientWidth * 0.3);
        // The cap is 30% of the main window, but never less than the base width plus 40.
        allowedWidth = Math.max(allowedWidth, PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".width") + 40);

        // Only players other than the supervised one are squeezed. The new gap is (allowed − card
        // width − 20) / cards − 1; with allowed 300, card width 70 and 10 cards that is 210/10 − 1
        // = 20.
        if(w > allowedWidth && getUserId() != supervised)
        {
            int cardsInLine = cardsHand.getMaxCardsInRow(isCardsOneLine());
            if(cardsInLine == 0) cardsInLine ++;// карт может быть 0
            int g = (allowedWidth - BackCardPicture.getCardWidth(RemoteUser.getCardSize().isSmall()) - 20) / cardsInLine - 1;
            if(g > BackCardPicture.getCardWidth(RemoteUser.getCardSize().isSmall())+2)
            {
                setCardsGap(BackCardPicture.getCardWidth(RemoteUser.getCardSize().isSmall())+2);
            }
            // If the squeezed gap would fall below the configured offset, the panel keeps the
            // wider size w; otherwise the gap is reapplied, recomputing the width.
            if(g < PropertyUtils.getIntProperty("op.cards.offset"))
            {
            } else
            {
                setCardsGap(g);
                return;
            }
        }
        panel.setSize(w, PropertyUtils.getIntProperty("op"+getCardSizePrefix()+".height"));
        panel.setPreferredSize(panel.getSize());
    }

    /**
     * True only when this seat is the supervised user and the game is neither a durak type nor
     * game type 18, which the code flags as bura.
     */
    private boolean isCardsOneLine()
    {
        boolean cardsOneLine = false;
        boolean isBura = (gameTypeId == 18);

        cardsOneLine = (getUserId() == supervised) && !Convention.isAnyDurak(gameTypeId) && !isBura;
        return cardsOneLine;
    }

    public void relocateCardHands() throws Exception
    {
        // A one-line hand is used only under the supervisor strategy, for the supervised player,
        // and outside durak and type 18. That case uses button panel 2 and moves the hand 15
        // pixels down; every other case uses 3.
        boolean isSupervisor = strategy instanceof SupervisorOpponentStrategy;

        boolean cardsOneLine = false;
        boolean isBura = (gameTypeId == 18);

        if(isSupervisor)
        {
            cardsOneLine = getUserId() == supervised && !Convention.isAnyDurak(gameTypeId) && !isBura;
        }

        if(cardsOneLine) buttons = getButtonPanel(2);
        else buttons = getButtonPanel(3);
        
        if(isSupervisor && cardsOneLine)
        {
            cardsHand.setLocation(PropertyUtils.getIntProperty("op.cards.x"), PropertyUtils.getIntProperty("op.cards.y")+15);
        }

        if(isBura)
        {
            // The type-18 hand is sized for three cards. With a card width of 70 that is
            // 3*(25+70)+20 = 305 wide, plus 35 over the card height.
            cardsHand.setSize(3*(25+CardPicture.getCardWidth(RemoteUser.getCardSize().isSmall()))+20,
                35+CardPicture.getCardHeight(RemoteUser.getCardSize().isSmall()));
        }

        // The toolbar is placed at the configured y and added to the panel each time this method
        // runs.
        buttons.setLocation(0, PropertyUtils.getIntProperty("op.toolbar.y"));
        panel.add(buttons);
    }

    /**
     * Сделать возможность ходить ( или наоборот )
     */
    public void setCardsActive(boolean b)
    {
        if(b) cardsHand.unblockCards();
        else cardsHand.blockCards();
    }
    
    public TricksPanel getTricksPanel()
    {
        return tricks;
    }
    /**
     * Объявить, что карты открыты
     */
    public void setOpen(boolean op)
    {
        open = op;
    }
    
    /**
     * Очистить накопленную информацию 
     */
    public void clearInfo()
    {
        head.setText("");
    }

    /**
     * Отобразить <code> left </code> карт.
     */
    public void setCardsLeft(int left)
    {
        // When cards are not open, this shows left placeholders and rearranges, which also
        // recalculates the gap.
        if(!open)
        {
            cardsHand.displayCards(left);
            arrangeCards();
        }
    }

    /**
     * Добавить карту.
     */
    public void addCard(Card card)
    {
        // Adding a single card arranges the hand at once. addCardWithoutArrange and both addCards
        // methods leave arranging to the caller.
        cardsHand.addCard(card, new LockedCardPicture(card));
        cardsHand.arrangeCards();
    }


    public void addCardWithoutArrange(Card card)
    {
        cardsHand.addCard(card, new LockedCardPicture(card));
    }

    public void addCards(Vector cards)
    {
        for(int i = 0; i < cards.size(); i ++)
        {
            Card card = (Card)cards.elementAt(i);
            cardsHand.addCard(card, new LockedCardPicture(card));
        }
    }
    
    /**
     * Добавить карты, и двигать их от их текущей позиции.
     */
    public void addMovingCards(Vector cards, CardTable table)
    {
        for(int i = 0; i < cards.size(); i ++)
        {
            Card card = (Card)cards.elementAt(i);
            // Unlike the other add methods, these cards get PlayerCardPicture objects tied to the
            // table, the hand, this user id and remoteUser.
            cardsHand.addCard(card, new PlayerCardPicture(card, table, cardsHand, getUserId(), remoteUser));
        }
    }


    /**
     * Расставить карты
     */
    public void arrangeCards()
    {
        setCardsGap(((RemoteUser)remoteUser).mainWindow.calculateCardsGap());

        try
        {
            // supervised ≤ 0 with closed cards counts as closed supervision.
            boolean isClosedSupervision = ( supervised <= 0 && !open);

            // The centred single line is used when the local user is the supervisor and is either
            // watching this player or in closed supervision, except for game types 17, 23 and 18.
            // Type 18 gets one line of three cards, and all other cases get the default
            // arrangement.
            if(supervisor == remoteUser.getId() && 
                (supervised == getUserId() || isClosedSupervision) && 
                    gameTypeId != 17 && gameTypeId != 23
                    && gameTypeId != 18)
            {
                cardsHand.arrageCardsOneLineCenter(panel, head, buttons);
            } else
            {
                if(gameTypeId == 18) cardsHand.arrangeCardsOneLine(3);
                else cardsHand.arrangeCards();
            }
        } catch(NullPointerException npe)
        {
            cardsHand.arrangeCards();//за столом может и не быть карт
        }
    }

    /**
     * Расставить карты в два ряда, если надо
     */
    public void arrangeCardsManyLines()
    {
        cardsHand.arrangeCardsManyLines();//два ряда, если можно
    }

    public void setTricks(int val)
    {
        tricks.setTricks(val);
    }

    public void setUserTrade(Order ord)
    {
        try
        {
            // A failed send is only printed; the trading state is still cleared and the order is
            // still shown on the head panel.
            remoteUser.send(Table.saveUserOrder(gameId, getUserId(), ord));
        } catch(Exception e) { e.printStackTrace(); }
        setIsTradingState(false);

        getHeadPanel().setOrder(ord);
    }

    public void removeAllCards()
    {
        cardsHand.removeAllCards();
    }


    public void addCards(Vector cards, int total)
    {
        for(int i = 0; i < cards.size(); i ++)
        {
            Card card = (Card)cards.elementAt(i);
            cardsHand.addCard(card, new LockedCardPicture(card));
        }

        // Known cards are shown face up, then backs with a null card fill up to total. For
        // example, 2 cards with a total of 5 add 3 backs, and a total below the card count adds
        // none.
        for(int i = 0; i < (total - cards.size()); i++)
        {
            cardsHand.addCard(null, BackCardPicture.create());
        }
    }
}
