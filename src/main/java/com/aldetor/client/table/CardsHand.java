/*
 * Swing layered pane that lays out card pictures at absolute positions, overlapping them by
 * cardsGap pixels and stacking each later card on a higher layer. The hand vector is the model:
 * addCard only records a picture, and the arrange methods add not-yet-visible pictures as
 * children, place them by suit or in rows whose y values come from PropertyUtils keys, then resize
 * the pane to fit. arrangeCards uses the one-line layout when any picture is neither a
 * PlayerCardPicture nor a LockedCardPicture, and the per-suit layout otherwise, disabling cards
 * while they move. The block, unblock, enable and disable methods share the static
 * PlayerCardPicture.canThrow flag.
 */
package com.aldetor.client.table;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.server.Card;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class CardsHand extends JLayeredPane 
{
  /**
   * Pictures in the hand, in insertion order; the pane's child components can differ from it until
   * removeAllBadCards runs.
   */
  protected Vector hand = new Vector();
  /**
   * Layer counter for the arrange methods; each pass restarts it at 0, so cards placed later paint
   * above earlier ones.
   */
  int nextLayer = 5;
  /**
   * Largest x reached after a suit or row in the last arrange pass; getMaxWidth adds 40 to it.
   */
  int maxWidth = 0;
  /**
   * Y position for this pane in the panel one-line layout; it stays -1 until the first call of
   * that method finds a JLayeredPane child.
   */
  int ordinata = -1; 
  /**
   * True until the panel one-line layout has widened and shifted its panel once; nothing in this
   * class sets it back to true.
   */
  boolean resize = true;
  /**
   * Guards arrangeCards so that one failure triggers at most one nested retry.
   */
  private boolean retryingArrange = false;
  
  protected final boolean isSmallCards;
  /**
   * Horizontal step in pixels between overlapping cards in a row.
   */
  protected int cardsGap;
  
  protected CardsHand(boolean isSmallCards, int cardsGap)
  {
    this.isSmallCards = isSmallCards;
    this.cardsGap = cardsGap;
    // With a null layout, every card is placed by explicit coordinates in the arrange methods.
    setLayout(null);
    // Width is op.width (op.big.width for big cards) minus op.cards.x plus 25; height is op.height
    // minus op.cards.y.
    setSize(PropertyUtils.getIntProperty("op" + getCardSizePrefix() + ".width")
          - PropertyUtils.getIntProperty("op.cards.x")+25,
            PropertyUtils.getIntProperty("op" + getCardSizePrefix() + ".height")
          - PropertyUtils.getIntProperty("op.cards.y"));
    setPreferredSize(getSize());
  }
  
  /**
   * Key fragment: empty for small cards, so keys read op.width, and .big for large ones, giving
   * op.big.width.
   */
  protected String getCardSizePrefix()
  {
    if(isSmallCards)
      return "";
    return ".big";
  }

  public void setCardsGap(int gap)
  {
    cardsGap = gap;
  }
  /**
   * Returns how many cards the widest row holds in the current layout: hidden hands wrap at
   * op.cards.max, one-line hands cap at 12, and the per-suit layout gives each suit its own row,
   * so the largest suit decides. Example: suits of 3, 5, 2 and 0 cards give 5.
   */
  public int getMaxCardsInRow(boolean cardsOneLine)
  {
  	if(isHiddenCards())
  		return Math.min(getHandSize(), PropertyUtils.getIntProperty("op.cards.max"));
    if(cardsOneLine)
      return Math.min(12, getHandSize());
    SortedCards sorted = new SortedCards(hand);
    int max = 0;
    for(int i=0;i<sorted.suits.length;i++)
      max=Math.max(max,sorted.suits[i].size());
    return max;
  }
  
  public void blockCards()
  {
    // canThrow is static and shared by every PlayerCardPicture; it is held false while pictures
    // return to the hand and is set true again at the end, even though the cards stay disabled.
    PlayerCardPicture.canThrow = false;
    revalidate();
    repaint();
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      if(card instanceof PlayerCardPicture){
      	PlayerCardPicture pic = (PlayerCardPicture)card;
        pic.returnToHand();
      }
      card.setEnabled(false);
    }
    setEnabled(false);
    PlayerCardPicture.canThrow = true;
  }
  
  /**
   * Reverses blockCards: enables the pane and each card, returning player pictures to the hand
   * first.
   */
  public void unblockCards(){
    setEnabled(true);
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      if(card instanceof PlayerCardPicture){
      	PlayerCardPicture pic = (PlayerCardPicture)card;
        pic.returnToHand();
      }
      card.setEnabled(true);
    }
    PlayerCardPicture.canThrow = true;
  }
  /**
   * Unlike blockCards, this leaves canThrow false and does not move pictures back; enableCards is
   * its counterpart.
   */
  protected void disableCards(){
    PlayerCardPicture.canThrow = false;
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      card.setEnabled(false);
    }
  }
  
  protected void enableCards(){
    PlayerCardPicture.canThrow = true;
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      if(card instanceof PlayerCardPicture){
      	PlayerCardPicture pic = (PlayerCardPicture)card;
        pic.returnToHand();
      }
      card.setEnabled(true);
    }
  }
  public int getHandSize(){ return hand.size(); }
  /**
   * Empties both the pane's children and the hand vector.
   */
  public void removeAllCards(){
    removeAll();
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      remove(card);
    }
    hand.clear();
  }    
  /**
   * Replaces the hand with count new back pictures in rows of op.cards.max, each row's y taken
   * from op.cards.N.y. Because offsets has five entries, count must stay below five times
   * maxInRow.
   */
  public void displayCards(int count) {
  	int x=0;
    Enumeration e = hand.elements();
    while (e.hasMoreElements()) {
      CardPicture card = (CardPicture)e.nextElement();
      remove(card);
    }
    hand.clear();
    int maxInRow = PropertyUtils.getIntProperty("op.cards.max");
    int[] offsets = {0,
                     PropertyUtils.getIntProperty("op.cards.2.y"),
                     PropertyUtils.getIntProperty("op.cards.3.y"),
                     PropertyUtils.getIntProperty("op.cards.4.y"),
                     PropertyUtils.getIntProperty("op.cards.5.y")
                    };
    for (int j=0; j<count; j++) {
      CardPicture card=null;
        card =BackCardPicture.create();
        hand.add(card);
      // Example with maxInRow 8 and gap 16: x resets at card 8, so card 9 sits in row 1 at x 16, y
      // op.cards.2.y, on layer 9.
      if (j%maxInRow==0)
        x=0;
      int y = offsets[j / maxInRow];
      card.setLocation(x,y);
      card.setSize(card.getPreferredSize());
      setLayer(card, j);
      add(card);
      x+=cardsGap;
    }
    Enumeration e1 = hand.elements();
    while (e1.hasMoreElements()) {
      CardPicture card = (CardPicture)e1.nextElement();
      card.setVisible(true);
    }
    // The width always fits a full row of maxInRow cards plus one card width, whatever count is.
    int w = maxInRow * cardsGap + CardPicture.getCardWidth(isSmallCards);
    setSize(w, getHeight());
    setPreferredSize(getSize());
    revalidate();
    repaint();
  }
  /**
   * Only records the picture, and the card argument is unused; the picture joins the pane when an
   * arrange method finds it not yet visible.
   */
  public void addCard(Card card, CardPicture cp){
      hand.add(cp);
  }
 
  /**
   * Places cards in hand order without grouping by suit, wrapping every op.cards.max cards. Every
   * element must be a LockedCardPicture, and with only four offsets the hand must stay below four
   * rows.
   */
  public void arrangeWithoutSort(){
    nextLayer=0;
    int x=0;
    int maxInRow = PropertyUtils.getIntProperty("op.cards.max");
    int[] offsets = {0,
                     PropertyUtils.getIntProperty("op.cards.2.y"),
                     PropertyUtils.getIntProperty("op.cards.3.y"),
                     PropertyUtils.getIntProperty("op.cards.4.y")
                    };
    int j=0;
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      LockedCardPicture card = (LockedCardPicture)e.nextElement();
      if (j%maxInRow==0)
        x=0;
      int y = offsets[j / maxInRow];
      card.setLayer(nextLayer++);
      setLayer(card,card.getLayer());
      if (!card.isVisible()) {
        card.setVisible(true);
        add(card);
      }
      card.fixLocation(x,y);
      x+=cardsGap;
      j++;
    }
  }
  
  void updateMaxWidth(int x){
    if(x>maxWidth)
      maxWidth=x;
  }
  public int getMaxWidth(){
    return maxWidth+40;
  }
  public void removeFromHand(Card card){
    LockedCardPicture removeTo = find(card);
    if (removeTo != null){
      hand.remove(removeTo);
      remove(removeTo);
    }
    repaint();
  }
  /**
   * When nothing matches, null passes through the cast.
   */
  PlayerCardPicture getCardPicture(Card card) {
    return (PlayerCardPicture)find(card);
  }
  /**
   * Linear scan that keeps going after a match, so with duplicates the last matching picture wins;
   * returns null when none matches, and pictures of other types are skipped.
   */
  LockedCardPicture find(Card card){
  LockedCardPicture ret = null;
    for (int i = 0;  i < hand.size(); i++) {
      if(hand.elementAt(i) instanceof LockedCardPicture){
        LockedCardPicture cardPicture = (LockedCardPicture)hand.elementAt(i);
        if (cardPicture.card.equals(card))
          ret = cardPicture;        
      }
    }
    return ret;
  }
  Vector sortHandCards() {
    SortedCards sorted = new SortedCards(hand);
    return sorted.allSorted;
  }
  /**
   * Same clearing as removeAllCards, then validates and repaints so the empty pane shows at once.
   */
  public void removeAllFromHand(){
    removeAll();
    Enumeration e = hand.elements();
    while(e.hasMoreElements()){
      CardPicture card = (CardPicture)e.nextElement();
      remove(card);
    }
    hand.clear();
    validate();
    repaint();
  }  
  /**
   * Cards are disabled during layout and re-enabled afterwards. If both the first try and the
   * retry throw, enableCards is never reached, so the cards stay disabled and canThrow stays
   * false.
   */
  public void arrangeCards(){
	try{    
	    disableCards();
      if(isHiddenCards())
    	arrangeCardsOneLine();
      else
    	arrangeCardsManyLines();
	    
	    enableCards();
	}catch(Exception e){
		System.err.println("Can't arrange cards");
		// On a failure it retries once after 100 ms; a failure that recurs on the retry is only
		// logged.
		if (!retryingArrange) {
			retryingArrange = true;
			try {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}
				arrangeCards();
			} finally {
				retryingArrange = false;
			}
		}
	}
  }
  
  
/**
 * An empty hand gives false.
 */
private boolean isHiddenCards() {
	for(int i=0;i<hand.size();i++)
	{
		CardPicture card = 	(CardPicture)hand.elementAt(i);
		if(!(card instanceof PlayerCardPicture) && !(card instanceof LockedCardPicture))
		return true;
	}
	
	return false;
}
/**
 * One-line layout tied to an outer panel. Only the first call widens the panel by sdvig, moves it
 * left by sdvig, shifts its JPanel children right by buttonsSdvig and records ordinata. Each card
 * then advances by cardsGap + offset.
 */
public void arrangeCardsOneLine(int offset, int sdvig, int height, int buttonsSdvig, JPanel panel){
	    removeAllBadCards();
	    nextLayer=0;
	    int x=0;
	    maxWidth = 0;
	    if (resize){
	    	resize = false;
	    	panel.setSize(new Dimension(panel.getPreferredSize().width + sdvig, panel.getPreferredSize().height));
	    	panel.setPreferredSize(panel.getSize());
	    	panel.setLocation(panel.getLocation().x - sdvig, panel.getLocation().y);
		for (int i=0; i < panel.getComponentCount(); i++) {
			Component c = panel.getComponent(i);
			if (c instanceof JPanel)
				c.setLocation(c.getLocation().x + buttonsSdvig, c.getLocation().y);
			// ordinata becomes this pane's y plus height, read when a JLayeredPane child is seen.
			if (c instanceof JLayeredPane)				
				ordinata = getLocation().y + height; 
		}
	    }
	    for (int i=0; i < panel.getComponentCount(); i++) {
			Component c = panel.getComponent(i);
			if (c instanceof JLayeredPane){
				setSize(new Dimension(getPreferredSize().width + sdvig, getPreferredSize().height));
		    	setPreferredSize(getSize());
		    	// x shrinks by 9 per card from 141: five cards put the pane at x 96.
		    	setLocation(141 - 9*hand.size(), ordinata);
		    }
	   	}
		    SortedCards sorted = new SortedCards(hand);
		    for(int i=0;i<sorted.suits.length;i++){
		      // Indices 1 and 2 swap, so four suits are visited in the order 0, 2, 1, 3.
		      int mastj = i;
		      if(mastj==1)
		        mastj=2;
		      else if(mastj==2)
		        mastj=1;
		      if(sorted.suits[mastj].size()>0){
		        Enumeration e = sorted.suits[mastj].elements();
		        while(e.hasMoreElements()){
		          BackCardPicture card = (BackCardPicture)e.nextElement();
		          card.setLayer(nextLayer++);
		          setLayer(card,card.getLayer());
		          if (!card.isVisible()) {
		            card.setVisible(true);
		            add(card);
		          }
		          card.fixLocation(x,0);
		          x+=cardsGap + offset;
		        }
		        updateMaxWidth(x);
		      }
		    }
		    // The width counts at most 12 cardsGap steps plus one card width; offset is not
		    // included.
		    int w = Math.min(12, getHandSize()) * cardsGap + CardPicture.getCardWidth(isSmallCards);
		    setSize(w, getHeight());
		    setPreferredSize(getSize());
		    revalidate();
		    repaint();
}
		
/**
 * Lays the cards in one row and centres head and buttons over it: headX = (w - head width) / 2,
 * clamped at 0. Example: w 300 and a head 200 wide give 50. The pane goes 3 pixels below buttons,
 * and the panel takes width w.
 */
public void arrageCardsOneLineCenter(JPanel panel, PlayerHeadPanel head, JPanel buttons){
	    removeAllBadCards();
	    nextLayer=0;
	    int x=0;
	    maxWidth = 0;
		    SortedCards sorted = new SortedCards(hand);
		    for(int i=0;i<sorted.suits.length;i++){
		      int mastj = i;
		      if(mastj==1)
		        mastj=2;
		      else if(mastj==2)
		        mastj=1;
		      if(sorted.suits[mastj].size()>0){
		        Enumeration e = sorted.suits[mastj].elements();
		        while(e.hasMoreElements()){
		          BackCardPicture card = (BackCardPicture)e.nextElement();
		          card.setLayer(nextLayer++);
		          setLayer(card,card.getLayer());
		          if (!card.isVisible()) {
		            card.setVisible(true);
		            add(card);
		          }
		          card.fixLocation(x,0);
		          x+= cardsGap;
		        }
		        updateMaxWidth(x);
		      }
		    }
		    int w = Math.min(12, getHandSize()) * cardsGap + CardPicture.getCardWidth(isSmallCards) + 10;
		    setSize(w, getHeight());
		    setPreferredSize(getSize());
		    revalidate();
		    int headX = (w - head.getWidth())/2; 
		    if (headX < 0)
		    	headX = 0;
		    head.setLocation(headX, (int)head.getLocation().getY());
		    buttons.setLocation(headX, (int)buttons.getLocation().getY());		    
		    this.setLocation(0, (int)(buttons.getLocation().getY() + buttons.getHeight() + 3));		    		    		    
		    panel.setSize(w, panel.getHeight());
		    panel.setPreferredSize(panel.getSize());
		    panel.revalidate();
		    panel.repaint();
		    repaint();
}
		
  private void arrangeCardsOneLine(){
    arrangeCardsOneLine(PropertyUtils.getIntProperty("op.cards.max"));
  }
  /**
   * Sorted layout that wraps every maxInRow cards across suits: card j sits in row j / maxInRow,
   * and x returns to 0 after each full row. Example with maxInRow 4 and six cards: cards 0 to 3
   * fill row 0, and cards 4 and 5 sit at x 0 and cardsGap in row 1. With five offsets, the hand
   * must stay below five times maxInRow.
   */
  public void arrangeCardsOneLine(int maxInRow){
    removeAllBadCards();
    nextLayer=0;
    int x=0;
    maxWidth = 0;
    int j=0;
    SortedCards sorted = new SortedCards(hand);
    int[] offsets = {0,
                     PropertyUtils.getIntProperty("op.cards.2.y"),
                     PropertyUtils.getIntProperty("op.cards.3.y"),
                     PropertyUtils.getIntProperty("op.cards.4.y"),                     
                     PropertyUtils.getIntProperty("op.cards.5.y")
                    };
    int nextoffset = offsets[0];

    for(int i=0;i<sorted.suits.length;i++){
      int mastj = i;
      if(mastj==1)
        mastj=2;
      else if(mastj==2)
        mastj=1;
      if(sorted.suits[mastj].size()>0){
        Enumeration e = sorted.suits[mastj].elements();
        while(e.hasMoreElements()){
          BackCardPicture card = (BackCardPicture)e.nextElement();
          card.setLayer(nextLayer++);
          setLayer(card,card.getLayer());
          if (!card.isVisible()) {
            card.setVisible(true);
            add(card);
          }
          nextoffset = j / maxInRow;
          card.fixLocation(x,offsets[nextoffset]);
          x+=cardsGap;
          j++;
          if (j%maxInRow==0)
            x=0;
        }
        nextoffset++;
        updateMaxWidth(x);
      }
    }
    int w = Math.min(maxInRow, getHandSize()) * cardsGap + CardPicture.getCardWidth(isSmallCards) + 10;
    setSize(w, getHeight());
    setPreferredSize(getSize());
    revalidate();
    repaint();
  }
  
  /**
   * Puts each non-empty suit on its own row in the 0, 2, 1, 3 suit order. The row index grows only
   * for suits that have cards, so rows leave no gaps, and at most five non-empty suits fit the
   * offsets.
   */
  public void arrangeCardsManyLines(){
    removeAllBadCards();
    nextLayer=0;
    int x=0;
    maxWidth = 0;
    int maxInRow = PropertyUtils.getIntProperty("op.cards.max");
    SortedCards sorted = new SortedCards(hand);
    int[] offsets = {0,
                     PropertyUtils.getIntProperty("op.cards.2.y"),
                     PropertyUtils.getIntProperty("op.cards.3.y"),
                     PropertyUtils.getIntProperty("op.cards.4.y"),                    
                     PropertyUtils.getIntProperty("op.cards.5.y")
                    };
    int nextoffset = offsets[0];

    for(int i=0;i<sorted.suits.length;i++){
      int mastj = i;
      if(mastj==1)
        mastj=2;
      else if(mastj==2)
        mastj=1;
      if(sorted.suits[mastj].size()>0){
        Enumeration e = sorted.suits[mastj].elements();
        while(e.hasMoreElements()){
          BackCardPicture card = (BackCardPicture)e.nextElement();
          card.setLayer(nextLayer++);
          setLayer(card,card.getLayer());
          if (!card.isVisible()) {
            card.setVisible(true);
            add(card);
          }
          card.fixLocation(x,offsets[nextoffset]);
          x+=cardsGap;
        }
        nextoffset++;
        updateMaxWidth(x);
        // The next suit starts again at the left edge.
        x=0;
      }
    }
    // The width is based on op.cards.max, not on the longest suit row.
    int w = Math.min(maxInRow, getHandSize()) * cardsGap + CardPicture.getCardWidth(isSmallCards);
    setSize(w, getHeight());
    setPreferredSize(getSize());
    revalidate();
    repaint();
  }
  
  /**
   * Detaches any child component that is not in the hand vector. Collecting first and removing
   * afterwards stops indices from shifting under the loop, which would skip components.
   */
  protected void removeAllBadCards(){
    Vector bad = new Vector();
    for(int i=0;i<getComponentCount();i++){
      Component c = getComponent(i);
      if(!hand.contains(c))
        bad.add(c);
    }
    for(int i=0;i<bad.size();i++){
      Component c = (Component)bad.get(i);
      remove(c);
    }
    revalidate();
    repaint();
  }
  
  /**
   * Restores the constructor size at the origin, undoing sizes and locations set by the one-line
   * layouts; resize is left as it is.
   */
  public void reinitPanelSize(){
      setLocation(0,0);
      setSize(PropertyUtils.getIntProperty("op" + getCardSizePrefix() + ".width")
            - PropertyUtils.getIntProperty("op.cards.x")+25,
              PropertyUtils.getIntProperty("op" + getCardSizePrefix() + ".height")
            - PropertyUtils.getIntProperty("op.cards.y"));
      setPreferredSize(getSize());
      revalidate();
    }
      
  /**
   * Standalone demo: the two back pictures make isHiddenCards true, so arrangeCards takes the
   * one-line path.
   */
  public static void main(String[] args) {
    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    Container tableLevel = frame.getContentPane();
    tableLevel.setLayout(new BorderLayout());
    tableLevel.setBackground(Color.CYAN);

    CardsHand hand = new CardsHand(true, 16);
    hand.addCard(null,new LockedCardPicture(new Card(0,0)));
    hand.addCard(null,new LockedCardPicture(new Card(1,0)));
    hand.addCard(null,new LockedCardPicture(new Card(2,0)));
    hand.addCard(null,new LockedCardPicture(new Card(2,1)));
    hand.addCard(null,BackCardPicture.create());
    hand.addCard(null,BackCardPicture.create());
    hand.arrangeCards();
    tableLevel.add(hand);


    frame.setSize(200, 200);
    frame.setVisible(true);
  }
}
