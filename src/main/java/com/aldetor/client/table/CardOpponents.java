/*
 * Routes card and trick updates for the other players at a table to their CardOpponent panels,
 * which sit in the inherited playerInfo map keyed by Long user id. Per-user methods look up one
 * panel by id and forward the call, while the argument-less variants walk every entry in the map.
 * Only removeFromHand, returnLead and setTricks tolerate an id with no panel; the other per-user
 * methods expect the id to be present. Trick panels are placed into the table's supDropArea with
 * layout strings built by getConstraint.
 */
package com.aldetor.client.table;

import com.aldetor.client.convention.PrefConvention;
import com.aldetor.client.other.RemoteUser;
import com.aldetor.client.resource.RS;
import com.aldetor.server.Card;
import com.aldetor.server.Logger;
import com.aldetor.server.pref.Order;
import com.aldetor.server.pref.PlayerCards;

import java.awt.Component;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

public class CardOpponents extends Opponents {

  /**
   * Localized compass labels in north, east, south, west order; the field hides the inherited
   * int-indexed locations, which is why setTricksLocations reaches past it with super.
   */
  String[] locations = new String[]{
    RS.getString("North"), RS.getString("East"), RS.getString("South"), RS.getString("West")
  };



  public CardOpponents(int[] location, RemoteUser remoteUser,
                       Table gameTable) {
    super(location, remoteUser, gameTable);
  }



  /**
   * Stores the count of cards the user still holds on that user's panel.
   */
  public void updateCardNumberInfo(long userId, int left) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.setCardsLeft(left);
  }

  public void setTricksNumber(long userId ,int number){
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.setTricks(number);
  }

  public void addCards(Vector cards, long userId) {

    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.addCards(cards);
  }

  public void arrangeCards(long userId) {

    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.arrangeCards();
  }

  /**
   * Re-lays out the hand of every opponent panel in the map.
   */
  public void arrangeCards() {
    Enumeration e = playerInfo.elements();
    while (e.hasMoreElements()) {
      CardOpponent info = (CardOpponent) e.nextElement();
      info.arrangeCards();
    }
  }

  /**
   * An id with no panel is ignored instead of failing.
   */
  public void removeFromHand(Card c, long userId) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    if (info!=null)info.cardsHand.removeFromHand(c);
  }

  /**
   * Empties every opponent's hand using removeAllFromHand, unlike the open and close methods
   * below, which use removeAllCards.
   */
  public void clearAllHands(){
    Enumeration e = playerInfo.elements();
    while (e.hasMoreElements()) {
      CardOpponent info = (CardOpponent) e.nextElement();
      info.cardsHand.removeAllFromHand();
    }	    
  }
  
  
  
  public void setCardsGap(int gap) {
      Enumeration e = playerInfo.elements();
      while (e.hasMoreElements()) {
        CardOpponent info = (CardOpponent) e.nextElement();
        info.setCardsGap(gap);
      }	
    }


  public void reinitPanelSize() {
              Enumeration e = playerInfo.elements();
              while (e.hasMoreElements()) {
                CardOpponent info = (CardOpponent) e.nextElement();
                info.reinitPanelSize();
              }
    }
  


  /**
   * Each element of tricks is a Vector holding a Long user id, an Integer trick count, a lead Card
   * or null, and an Integer layer position, in that order. Counts go to the table per panel, and
   * every non-null lead becomes a locked picture; all pictures are handed to lastTrick in one
   * call, so three entries with leads give three cards shown together.
   */
  public void setTricks(Vector tricks, PrefTable table, long first,int from, int left) {
    Logger.log(4,"qqqqqqq "+remoteUser.getNick()+" "+tricks.size());
    Vector tr = new Vector();
    for (int i = 0; i < tricks.size(); i++) {
      Vector vector = (Vector) tricks.elementAt(i);
      Long userId = (Long) vector.get(0);
      Integer val = (Integer) vector.get(1);
      Card lead=(Card)vector.get(2);
      Integer position = (Integer) vector.get(3);
      
      CardOpponent info = (CardOpponent) playerInfo.get(userId);
      if (info!=null){
              	
      	    // When the entry belongs to remoteUser itself, the table's own trick count and the
      	    // from/left counters are updated as well.
      	    if (remoteUser.getId()==info.getUserId()){
      	        table.setPlayerTricks(val);
      	        table.setLeftTricks(from, left);
      	    }

      	Logger.log(4,remoteUser.getNick()+" "+info.getUserId()+" "+val.intValue()+"");
        table.setTricks(info, val.intValue());
        }

      // The lead is handled even when the user had no panel, so position must be non-null whenever
      // lead is non-null.
      if (lead!=null){
       LockedCardPicture pic=new LockedCardPicture(lead);
        // Location -1 is passed with the user id to get the spot where that user's trick card is
        // drawn.
        Point po=table.getCardLocation(-1,userId);
        pic.setLocation(po);
        pic.setLayer(position.intValue());
        tr.add(pic);
      }  
      
      
    }

    table.lastTrick.addCards(tr);
  }

  /**
   * Clears the panel, marks it open and rebuilds it from the known cards, passing total with them;
   * arranging comes before repaint so the new layout is what gets drawn.
   */
  public void openUserCardsPartly(long userId, Vector cards, int total) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.cardsHand.removeAllCards();
    info.open = true;
    info.addCards(cards, total);
    info.arrangeCards();
    info.repaint();
  }

  public void openUserCards(PlayerCards cards) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(cards.userId));
    info.cardsHand.removeAllCards();
    info.open = true;
    info.addCards(cards.cards);
    info.arrangeCards();
    info.repaint();
  }

  /**
   * gameTable must be a CardTable here, because addMovingCards takes one and the cast fails
   * otherwise.
   */
  public void openUserCardsForPlay(PlayerCards cards) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(cards.userId));
    info.cardsHand.removeAllCards();
    info.open = true;
    info.addMovingCards(cards.cards, (CardTable) gameTable);
    info.arrangeCards();
    info.repaint();
  }

  public void returnLead(Card card, long userId) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    if (info!=null){
      PlayerCardPicture cardPicture = info.cardsHand.getCardPicture(card);
      if (cardPicture!=null)cardPicture.returnCard();
    }
  }

  /**
   * Only clears the open flag; the cards stay in the hand and are just redrawn.
   */
  public void hidePlayerCards(long user) {
    CardOpponent info = findPlayer(user);
    info.open = false;
    info.repaint();
    info.validate();
  }



  public void hideAllCards() {
    Enumeration e = playerInfo.elements();
    while (e.hasMoreElements()) {
      CardOpponent info = (CardOpponent) e.nextElement();
      info.open = false;
      info.repaint();
      info.validate();
    }
  }

  public CardOpponent findPlayer(long userId) {

    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    return info;
  }

  public void setUserTrade(long userId, Order ord) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.setUserTrade(ord);
  }

  /**
   * Empties the hand and records number as the count of cards left, so the closed panel shows that
   * many cards.
   */
  public void closeUserCards(long userId,int number) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
    info.cardsHand.removeAllCards();
    info.open = false;
    info.setCardsLeft(number);
    info.arrangeCards();
    info.repaint();
  }
  
 
  
  /**
   * The hand size has to be read before removeAllCards empties the hand; it then becomes the
   * cards-left count.
   */
  public void closeUserCards(long userId) {
    CardOpponent info = (CardOpponent) playerInfo.get(new Long(userId));
     int number=info.cardsHand.getHandSize();
    info.cardsHand.removeAllCards();
    info.open = false;
    info.setCardsLeft(number);
    info.arrangeCards();
    info.repaint();
  }
  
 
 
  /**
   * Adds every opponent's tricks panel to supDropArea, skipping remoteUser's own entry. For
   * conventions where isAnyGusarikGame holds, the panel's nonStandartCardLocation picks the spot;
   * otherwise the seat slot from the inherited locations array does.
   */
  public void setTricksLocations(CardTable table) {
		Enumeration e = playerInfo.elements();
		while (e.hasMoreElements()) {
			CardOpponent info = (CardOpponent) e.nextElement();
			if (remoteUser.getId() == info.getUserId()) {
				continue;
			}
			if (PrefConvention.isAnyGusarikGame(table.convention)) {
				table.supDropArea.add(info.tricks, getConstraint(info.nonStandartCardLocation));
			} else {
				table.supDropArea.add(info.tricks, getConstraint(super.locations[info.numberInTable]));
			}
		}
	}

  /**
   * Maps a seat slot to layout keywords: 0 gives "west0;north0;", 2 gives "east0;north0;", 4 gives
   * "east0;". Any value outside 0 to 4, negatives included, falls through to "south0;".
   */
  public static String getConstraint(int i) {
		if (i == 0) {
			return "west0;north0;";
		} else if (i == 1) {
			return "north0;";
		} else if (i == 2) {
			return "east0;north0;";
		} else if (i == 3) {
			return "west0;";
		} else if (i == 4) {
			return "east0;";
		} else {
			return "south0;";
		}
	}

/**
 * On a PrefTable this first strips every TricksPanel from supDropArea, then re-adds one per seated
 * opponent and lets a PrefPlayer place its own. After that, on any table type, every opponent's
 * tricks panel is hidden.
 */
public void hideTricks(){
  if (gameTable instanceof PrefTable){
      // getComponents returns an array, so removing from the container inside the loop leaves the
      // array being walked unchanged.
      Component[] c = ((PrefTable)gameTable).supDropArea.getComponents();
      boolean alreadyIn = false;
      for (int i = 0; i < c.length; i++) {//remove all TricksPanel from supDropArea
        if (c[i] instanceof TricksPanel) {
          ((PrefTable)gameTable).supDropArea.remove(c[i]);
        }
      }
      
      Enumeration e = gameTable.getOpponents().getOpponentHashtable().elements();
      while(e.hasMoreElements() ){
      CardOpponent info = (CardOpponent) e.nextElement();
	    // A seat number of -1 means no seat, so that panel is not added.
	    if(info.getNumberInTable() !=-1) ((PrefTable)gameTable).supDropArea.add(info.getTricksPanel(),
			                                                  getConstraint(gameTable.getOpponents().getLocations()[info.getNumberInTable()])
			                                                 );
      }  
	
      
	    if (gameTable.getPlayer() instanceof PrefPlayer){
		PrefPlayer cPlayer = (PrefPlayer) gameTable.getPlayer();
		cPlayer.setTrickLocation(((PrefTable)gameTable).supDropArea);
	    }	
  }
  
  
  Enumeration e = playerInfo.elements();
  while (e.hasMoreElements()) {
    CardOpponent info = (CardOpponent) e.nextElement();
    info.tricks.setVisible(false);
  }
}



public void removeAllCardsFrom(long user){
	  CardOpponent info = (CardOpponent) playerInfo.get(new Long(user));
	  info.cardsHand.removeAllFromHand();
}



/**
 * Writes the same message text to every opponent panel.
 */
public void setAllMessages(String s){
	  Enumeration e = playerInfo.elements();
	  while (e.hasMoreElements()) {
	    CardOpponent info = (CardOpponent) e.nextElement();
	    info.setUserMessage(s);
	  }
}

}
