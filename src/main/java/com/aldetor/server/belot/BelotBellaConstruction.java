/*
 * Belot construction for one suit's king-queen pair, shown as "bella" and always worth 20 points.
 * Its priority is the negated suit, so compareTo orders bellas by descending suit index. The
 * prior, valid and suit values are written by toXML as option elements and read back by fromXML.
 * It never counts as ramki, trump, selectable or showable, and its height comparisons with other
 * constructions always answer false. It becomes valid only through setValid or fromXML.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.Logger;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.Trump;

import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class BelotBellaConstruction implements BelotConstruction {
    
    /**
     * Starts as -suit. For example, suit 3 gives -3; fromXML may later set it apart from suit.
     */
    int prior;
    private int suit;
    /**
     * Stays false until setValid or fromXML sets it; both wasCalled and isValid return this flag.
     */
    boolean valid = false;
    
    public BelotBellaConstruction(int suit) {
        this.suit = suit;
        prior = -suit;
    }
    public int getSuit() {
        return suit;
    }
    /* (non-Javadoc)
	 * @see com.aldetor.server.belot.BelotConstruction#fromXML(com.aldetor.server.gamesave.XMLElement)
	 */
	public void fromXML(XMLElement parsed) {
        // Only child "option" elements named prior, valid or suit are applied. Other names and
        // XMLAttributeElement entries leave the state unchanged.
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement)o;
                if (element.getTagName().equals("option")) {
	                if (element.getAttribute("name").equals("prior")) {
	                    prior = ObjectToScalar.toInt(element.getAttribute("value"));
	                } else if (element.getAttribute("name").equals("valid")) {
	                    valid = ObjectToScalar.toBoolean(element.getAttribute("value"));
	                } else if (element.getAttribute("name").equals("suit")) {
	                    suit = ObjectToScalar.toInt(element.getAttribute("value"));
	                }
                }
            } else if (o instanceof XMLAttributeElement) {
                XMLAttributeElement element = (XMLAttributeElement) o;
            }
        }
	}
	/* (non-Javadoc)
	 * @see com.aldetor.server.belot.BelotConstruction#toXML(boolean)
	 */
	public String toXML(boolean fromSuper) {
		// The type option is written first, followed by prior, valid and suit, the same names
		// fromXML reads. The fromSuper argument is not used.
		return "<option name=\"type\" value=\"bella_construction\" />" +
				"<option name=\"prior\" value=\"" + prior + "\" />" + 
				"<option name=\"valid\" value=\"" + valid + "\" />" + 
		    	"<option name=\"suit\" value=\"" + suit + "\" />"; 
	}
   public String toString() {
        return RS.getString("bella");
    }
    
    /**
     * Example: suit 1 compared with suit 2 gives -1 - (-2) = 1, so suit 2 sorts first. equals
     * compares suit alone, so the two agree only while prior stays -suit.
     */
    public int compareTo(Object o) {
    	BelotConstruction comp = (BelotConstruction) o;  
        return prior - comp.getPriority();
    }
    public int getPriority() {
        return prior;
    }
    public boolean isRamki(int i) {
        return false;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isSameType(com.aldetor.server.belot.BelotConstruction)
     */
    public boolean isSameType(BelotConstruction highest) {
        return false;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#getType()
     */
    public int getType() {
        return 0;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#getConstructionName()
     */
    public String getConstructionName() {
        return RS.getString("bella");
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#getConstructionNameHeight()
     */
    public String getConstructionNameHeight() {
        return RS.getString("bella");
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isHigherByTrump(com.aldetor.server.pref.Trump, com.aldetor.server.belot.BelotConstruction)
     */
    public boolean isHigherByTrump(Trump trump, BelotConstruction highest) {
        return false;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isTrump(com.aldetor.server.pref.Trump)
     */
    public boolean isTrump(Trump trump) {
        return false;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#setValid()
     */
    public void setValid() {
        valid = true;
        
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#addCards(java.util.TreeSet)
     */
    public void addCards(TreeSet cards) {
        
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isSelectable()
     */
    public boolean isSelectable() {
        return false;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#hasCard(com.aldetor.server.Card)
     */
    public boolean hasCard(Card lead) {
    	// The operators group as (not king and not queen) or wrong suit. So this is true only for
    	// the king or queen of this bella's suit.
    	if(!lead.isKing() && !lead.isQueen() || lead.suit != suit) {
    		return false;
    	}    
        return true;
    }
    /**
     * 20 regardless of tricks won, bazar mode or BK.
     */
    public int getPoints(boolean tricksWon, boolean isBazarBelot, boolean isBK) {
        return 20;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#wasCalled()
     */
    public boolean wasCalled() {
        return valid;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isValid()
     */
    public boolean isValid() {
        return valid;
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#setWinnerValid()
     */
    public void setWinnerValid() {

        
    }
    /* (non-Javadoc)
     * @see com.aldetor.server.belot.BelotConstruction#isValidAction()
     */
    public boolean isValidAction() {
        return false;
    }
    public int compareHeight(BelotConstruction selected) {
        return prior - selected.getPriority();
    }
    public boolean isBetterOrSame(BelotConstruction highestSoFar) {
        return false;
    }
    public int getRankWithoutHeight() {
        return -1;
    }
    public boolean isSameHeight(BelotConstruction selected) {
        return false;
    }
    public boolean isBella() {
        return true;
    }
    public JComponent getLabel() {
        FormLabel ret = new FormLabel(getConstructionName());
        ret.setHorizontalAlignment(JLabel.CENTER);
        return ret;
    }
    public boolean isShowable() {
        return false;
    }
    public JComponent getFullLabel() {
        // The full label adds ", " and the suit icon after the name.
        JLabel lab = new FormLabel(getConstructionName() + ", ", Card.getSuitIcon(suit));
        return lab;
    }
    public boolean equals(Object o) {
        if (o instanceof BelotBellaConstruction) {
            BelotBellaConstruction be = (BelotBellaConstruction) o;
            if (be.suit == suit) {
                return true;
            }
        }
        return false;
    }
    /**
     * Adding bellas for suits 0, 1 and 2 to a TreeSet orders them by compareTo as suits 2, 1, 0
     * before logging.
     */
    public static void main(String[] args){
    	TreeSet set = new TreeSet();
    	set.add(new BelotBellaConstruction(0));
    	set.add(new BelotBellaConstruction(1));
    	set.add(new BelotBellaConstruction(2));
    	Logger.log(1, "ZZZZZZZ " + set);
    }
}
