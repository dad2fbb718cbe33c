/*
 * Models the local player's own seat at a card table: the hand, the head status text, a button
 * panel and a hidden tricks panel. The constructor stacks the head row above the hand row inside
 * cardsCenterPanel, which addPanel gives to the table. buttons is only created by
 * getPlayerButtonPanel, so the methods that use it need that call first. Card changes aimed at
 * other users are forwarded to the table's players or ignored.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.Convention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.Card;
import com.aldetor.server.CompleteClientGameUser;
import com.aldetor.server.pref.Order;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CardPlayer extends Player implements CardPlayerInterface {

	protected PlayerCardsHand cardHand;
	protected JPanel cardsCenterPanel;
	protected CardButtonPanel buttons;
	protected TricksPanel tricks;
	
	
	public CardPlayer(CompleteClientGameUser clientGameUser, int total, RemoteUser remoteUser, long gameId) throws Exception {
	  super(clientGameUser, total, remoteUser);
	  // Card size comes from the static RemoteUser.getCardSize() setting and the gap from the main
	  // window.
	  cardHand=new PlayerCardsHand(RemoteUser.getCardSize().isSmall(), remoteUser.mainWindow.calculateCardsGap());
	  
    cardsCenterPanel=new JPanel(new FlowLayout());
    cardsCenterPanel.setOpaque(false);  
	  
    JPanel colorPanel=new JPanel();
    colorPanel.setOpaque(false);  
    colorPanel.setLayout(new BoxLayout(colorPanel,BoxLayout.Y_AXIS));

    tricks=new TricksPanel(remoteUser, gameId,null);
    tricks.setVisible(false);
    JPanel messagePanel=new JPanel(new FlowLayout());
    messagePanel.setOpaque(false);
    messagePanel.add(head);
    colorPanel.add(messagePanel);
    
    JPanel cardPanel=new JPanel(new FlowLayout());
    cardPanel.setOpaque(false);
    cardPanel.add(cardHand);
    colorPanel.add(cardPanel);
    
    cardsCenterPanel.add(colorPanel);
  }

	public TricksPanel getTricksPanel(){
		return tricks;
	}
	
	   public void addPanel(CardTable gameTable){
	        gameTable.addPlayerHand(cardsCenterPanel);
	    }	
	
	public void addPlayer(RemoteUser remoteUser, long gameId, CompleteClientGameUser name, CardTable gameTable,  boolean bolvan) throws Exception {
		gameTable.players.addPlayer(remoteUser, gameId, name, false, bolvan,this);
	}

	public void returnLead(Card card) {
		PlayerCardPicture onTable = cardHand.getCardPicture(card);
		if (onTable != null) {
			onTable.returnCard();
		}
	}

	public void arrangeCards() {
		cardHand.arrangeCards();
	}

	/**
	 * Always forwards to the table's players, and also lays out this hand when forUser is this
	 * player.
	 */
	public void arrangeCards(long forUser,CardTable gameTable) {
		gameTable.players.arrangeCards(forUser);
		if (getUserId() == forUser) {
			arrangeCards();
		}
	}

	/**
	 * Moves comp's position into the coordinates of the first child of cardsCenterPanel and tests
	 * whether it falls inside. For example, comp at (300, 200), the center panel at (100, 150) and
	 * the child at (20, 10) test the point (180, 40). comp's position must be in the same space as
	 * cardsCenterPanel's.
	 */
	public boolean handContains(Component comp) {
		boolean ret = false;
		Component conta = cardsCenterPanel.getComponent(0);
		ret = conta.contains((int) (comp.getX() - cardsCenterPanel.getX() - conta.getX()), (int) (comp.getY() - cardsCenterPanel.getY() - conta.getY()));
		return ret;
	}
	public void setUserStop(boolean b) {
      if (b) {
        head.setText(RS.getString("Stop"));
      } else {
        head.setText("");
      }
  }

	  public void setUserDone(boolean b) {
      if (b) {
        head.setText(RS.getString("Done"));
      } else {
        head.setText("");
      }
  }

  public void setUserTake() {
    head.setText(RS.getString("Take"));
  }


  public void removeAllFromHand() {
		cardHand.removeAllCards();
  }
	public void setUserTrade(Order order) {
      setIsTradingState(false);
      getHeadPanel().setOrder(order);
  }
  
  public void setMessage(String s) {
       head.setText(s);
  }
	public void removeChangeConventionButton() {
      buttons.removeChangeConventionButton();
  }

  public void removeReadyButton() {
    buttons.removeReadyButton();
  }

  public void setClocks(int time) {
    head.setClock();
    head.setClockTime(time);
  }

  public void setSuspendClocks(int timeLeft) {
    head.setClock();
    head.setClockPause(timeLeft);
  }


    /**
     * Adds each card without layout, then lays out the hand once at the end.
     */
    public void addCards(Vector c,CardTable gameTable) {
    	Enumeration e = c.elements();
    	while (e.hasMoreElements()) {
    		Card card = (Card) e.nextElement();
    		addCard(card,gameTable);
    	}
    	arrangeCards();
    }
    
    public void addCard(Card card,CardTable gameTable) {
    	cardHand.addCard(card,new PlayerCardPicture(card,gameTable, cardHand,gameTable.remoteUser.getId(), gameTable.remoteUser));
    }
  
	/**
	 * After the base relocation the hand is emptied.
	 */
	public void relocationDone(Table gameTable) throws Exception {
		super.relocationDone(gameTable);
		cardHand.removeAllFromHand();
	}
  
  
	/**
	 * Only acts when the card came from remoteUser; other users' cards are left alone.
	 */
	public void removeFromHand(Card c, long fromUser,CardTable gameTable) {
		if (fromUser == gameTable.remoteUser.getId()) {
			cardHand.removeFromHand(c);
		}
	}

   /**
    * Builds a new button panel on each call and keeps it in buttons; the creator flag is true when
    * the table's creator id equals remoteUser's id.
    */
   public JPanel getPlayerButtonPanel(Table gameTable) {
        buttons = new CardButtonPanel(
            gameTable.getGameId(),
            gameTable.remoteUser,
            gameTable.takeTimerTask,
            gameTable.supervisors,
            gameTable.convention,
            gameTable.creator == gameTable.remoteUser.getId(),
            gameTable.glass,
            gameTable);
        return buttons;
    }

  /**
   * Adds one card, then lays out with arrangeWithoutSort instead of arrangeCards.
   */
  public void showMyCard(Card card,CardTable gameTable) {
    addCard(card,gameTable);
    cardHand.arrangeWithoutSort();
  }


  public void gameStarted(Table gameTable) {
    super.gameStarted(gameTable);
    buttons.refreshButtons();
  }



  public void gameRestarted(Table gameTable) {
    super.gameRestarted(gameTable);
    buttons.showButtonsAtStart();
  }

  public void removeCancelReplacement() {
    buttons.removeCancelSubsButton(false);
  }
  
  public String getUserMessage(){
    return head.getText();
	}
  
  
  public void setUserAdding(int playersNumber, boolean b) {
  }


  public void setUserAddingDone(int playersNumber,boolean b){
  }


  /**
   * Shows the take button, hides the stop button and sets the Answer status.
   */
  public void setUserAnswering() {
    buttons.takeButton.setVisible(true);
    buttons.stopButton.setVisible(false);
    head.setText(RS.getString("Answer"));
  }

  public boolean hasCards() {
    return cardHand.hasCards();
  }

	/**
	 * Buttons are hidden only when b is false; the base class then gets the flag in both cases.
	 */
	public void setUserAdd(boolean b) {
      if (!b) {
        buttons.hideAllButtons();
      }
      super.setUserAdd(b);
  }


	public void updateButtonConvention(Convention conv) {
        buttons.updateButtonConvention(conv);
  }

  /**
   * true unblocks the hand's cards and false blocks them.
   */
  public void setCardsActive(boolean b) {
    if (b) {
      cardHand.unblockCards();
    } else {
      cardHand.blockCards();
    }
  }
  
  public void setCardsGap(int gap) {
	    cardHand.setCardsGap(gap);
	  }
  
  public void reinitPanelSize(){}
}
