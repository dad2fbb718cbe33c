/*
 * Models one Belot card-run construction as a sorted set of cards whose last (highest) card is its
 * height. Length and height are folded into a priority (`prior`) and a height-free rank, which are
 * used for comparing and ordering against other constructions. Points depend only on how many
 * cards the set holds. The state round-trips through XML option tags: `toXML` writes a tag body,
 * and `fromXML` reads it back into an object already built by a constructor.
 */
package com.aldetor.server.belot;

import com.aldetor.client.resource.RS;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.Card;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLAttributeElement;
import com.aldetor.server.gamesave.XMLElement;
import com.aldetor.server.pref.Trump;

import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class BelotNumberConstruction implements BelotConstruction {
    /**
     * Kept in the set's sort order, so `last()` gives the top card used as `height`.
     */
    private TreeSet rows = new TreeSet();
    /**
     * Set to the last card of `rows`, or `Card(0)` when the set is empty; both `prior` and
     * `isTrump` are derived from it.
     */
    private Card height;
    /**
     * Stays -1 only until `calculateConstruction` runs in a constructor; `fromXML` can overwrite
     * it with a saved value.
     */
    private int prior = -1;
    /**
     * Defaults to 3 and is changed only by the `cons_type` option in `fromXML`.
     */
    int type = 3;
    boolean valid = false;
    /**
     * Indexed by card count, so only sizes 0 to 8 have an entry; sizes 0 to 2 map to empty keys.
     */
    public static final String[] NAMES = {"", "",
            "", "terc", "berc", "kvinta", "shesterik", "semerik", "vosjmerik"};
    /**
     * Ten times the card count, so `isBetterOrSame` can compare lengths while ignoring the top
     * card.
     */
    int rankWithoutHeight;

    public BelotNumberConstruction(TreeSet rows) {
        // The caller's set is held by reference, not copied, so a later `fromXML` that clears
        // `rows` also empties the caller's set.
        this.rows = rows;
        if (rows.size() == 0)
            height = new Card(0);
        else
            height = (Card) rows.last();
        // Must run after `height` is assigned, because the priority adds `height.value`.
        calculateConstruction();
    }

    /**
     * Reads options by their name attribute; the "type" option written by `toXML` matches no
     * branch here and is skipped.
     */
    public void fromXML(XMLElement parsed) {
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("option")) {
                    if (element.getAttribute("name").equals("prior")) {
                        prior = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("cons_type")) {
                        type = ObjectToScalar.toInt(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("valid")) {
                        valid = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    } else if (element.getAttribute("name").equals("rank")) {
                        rankWithoutHeight = ObjectToScalar.toInt(element.getAttribute("value"));
                    }
                } else if (element.getTagName().equals("height")) {
                    // Overwrites the existing height `Card` in place, so `height` must already be
                    // non-null from a constructor.
                    height.fromXML(element);
                } else if (element.getTagName().equals("rows")) {
                    // Cleared first so the saved cards replace the current ones instead of being
                    // merged with them.
                    rows.clear();
                    for (int j = 0; j < element.getAttributesCount(); j++) {
                        Object o1 = element.getAttribute(j);
                        if (o1 instanceof XMLElement) {
                            XMLElement xmlElement = (XMLElement) o1;
                            if (xmlElement.getTagName().equals("card")) {
                                // A placeholder card is filled from the XML and then placed in
                                // sorted position by the `TreeSet`.
                                Card c = new Card(0);
                                c.fromXML(xmlElement);
                                rows.add(c);
                            }
                        }
                    }
                }
            } else if (o instanceof XMLAttributeElement) {
                XMLAttributeElement element = (XMLAttributeElement) o;
            }
        }
    }

    public String toXML(boolean fromSuper) {
        // Emits only a tag body with no enclosing element; `fromSuper` is not used.
        String xml = "<option name=\"type\" value=\"number_construction\" />" +
                "<option name=\"prior\" value=\"" + prior + "\" />" +
                "<option name=\"cons_type\" value=\"" + type + "\" />" +
                "<option name=\"valid\" value=\"" + valid + "\" />" +
                "<option name=\"rank\" value=\"" + rankWithoutHeight + "\" />" +
                "<height>" + height.toXML(false) + "</height>";
        // Each card is wrapped in a `card` tag inside `rows`, the same shape `fromXML` reads back.
        xml += "<rows>";
        for (Iterator it = rows.iterator(); it.hasNext(); ) {
            xml += "<card>" + ((Card) it.next()).toXML(false) + "</card>";
        }
        xml += "</rows>";
        return xml;
    }

    // priority is ordered by length first, then by the top card
    private void calculateConstruction() {
        // Length dominates the top card: four cards topped by value 12 give 4012, while three
        // cards topped by 14 give 3014.
        prior = rows.size() * 1000 + height.value;
        // For example, four cards give 40.
        rankWithoutHeight = rows.size() * 10;
    }

    public BelotNumberConstruction(TreeSet rows, int len) {
        // Takes the last `len` cards: a seven-card set with `len` 4 gives offset 3, so set
        // positions 3 to 6 are kept.
        this(rows, rows.size() - len, len);
    }

    public BelotNumberConstruction(TreeSet rows, int off, int len) {
        // `i` counts positions in the source set's order, so positions `off` to `off+len-1` are
        // copied into the field's fresh set.
        int i = 0;
        for (Iterator iterator = rows.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            if (i >= off && i < off + len) {
                this.rows.add(o);
            }
            i++;
        }
        // If the range selected no cards, `last()` throws `NoSuchElementException`.
        height = (Card) this.rows.last();
        calculateConstruction();
    }

    public String toString() {
        return getConstructionName() + "  " + height;
    }

    public int getPriority() {
        return prior;
    }

    public boolean isRamki(int i) {
        return false;
    }

    /**
     * Only the card count is compared; the top card and suit play no part.
     */
    public boolean isSameType(BelotConstruction o) {
        if (o instanceof BelotNumberConstruction) {
            BelotNumberConstruction cons = (BelotNumberConstruction) o;
            if (this.rows.size() == cons.rows.size())
                return true;
        }
        return false;
    }

    public int getType() {
        return type;
    }

    public String getConstructionName() {
        // The `NAMES` entry is used as a resource key; a set with more than eight cards overruns
        // the array.
        return RS.getString(NAMES[rows.size()]);
    }

    public String getConstructionNameHeight() {
        return getConstructionName() + " " + Card.NAMES[height.value];
    }

    public boolean isHigherByTrump(Trump trump, BelotConstruction highest) {
        // True only when this construction is trump and `highest` is not, so two trump
        // constructions give false.
        boolean ret = isTrump(trump) && !highest.isTrump(trump);
        return ret;
    }

    public boolean isTrump(Trump trump) {
        // Trump status is decided by the top card alone.
        return trump.isTrump(height);
    }

    public void setValid() {
        valid = true;
    }

    public void addCards(TreeSet cards) {
        // Adds this construction's cards into the caller's set; cards the set already holds are
        // not added twice.
        for (Iterator it = this.rows.iterator(); it.hasNext(); ) {
            Card card = (Card) it.next();
            cards.add(card);
        }
    }

    public boolean isSelectable() {
        return true;
    }

    public boolean hasCard(Card lead) {
        for (Iterator it = this.rows.iterator(); it.hasNext(); ) {
            Card card = (Card) it.next();
            if (lead.equals(card)) {
                return true;
            }
        }
        return false;
    }

    public int getPoints(boolean tricksWon, boolean isBazarBelot, boolean isBK) {
        // Only the card count matters: 3 gives 20, 4 gives 50, 5 to 8 give 100, and any other size
        // gives 0; the three flags are ignored.
        if (rows.size() == 3)
            return 20;
        else if (rows.size() == 4)
            return 50;
        else if (rows.size() == 5)
            return 100;
        else if (rows.size() == 6)
            return 100;
        else if (rows.size() == 7)
            return 100;
        else if (rows.size() == 8)
            return 100;
        return 0;
    }

    public boolean wasCalled() {
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void setWinnerValid() {
        setValid();
    }

    public boolean isValidAction() {
        return true;
    }

    public int compareHeight(BelotConstruction selected) {
        if (selected instanceof BelotNumberConstruction) {
            BelotNumberConstruction cons = (BelotNumberConstruction) selected;
            // Returns 0 only when both hold the very same height `Card` object and the same
            // length; otherwise 4012 against 3014 gives 998.
            if (this.height == cons.height && this.rows.size() == cons.rows.size())
                return 0;
        }
        return prior - selected.getPriority();
    }

    public boolean isBetterOrSame(BelotConstruction highestSoFar) {
        // With nothing to beat, any construction qualifies.
        if (highestSoFar == null)
            return true;
        // Compares length only, so equal lengths give true whatever the top cards: 30 against 40
        // gives -10, which is false.
        int res = this.rankWithoutHeight - highestSoFar.getRankWithoutHeight();
        if (res >= 0) return true;
        return false;
    }

    public int getRankWithoutHeight() {
        return this.rankWithoutHeight;
    }

    public boolean isSameHeight(BelotConstruction o) {
        if (o instanceof BelotNumberConstruction) {
            BelotNumberConstruction cons = (BelotNumberConstruction) o;
            // Despite the method name, only the card count is compared, exactly as in
            // `isSameType`.
            if (this.rows.size() == cons.rows.size())
                return true;
        }
        return false;
    }

    public boolean isBella() {
        return false;
    }

    public JComponent getLabel() {
        FormLabel ret = new FormLabel(getConstructionName());
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        return ret;
    }

    public boolean isShowable() {
        return true;
    }

    public JComponent getFullLabel() {
        FormLabel name = new FormLabel(getConstructionName() + ", ");
        // Zero gaps keep the name and the height card's label side by side.
        JPanel ret = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        ret.add(name);
        ret.add(height.getLabel());
        return ret;
    }

    public int compareTo(Object o) {
        // Throws `ClassCastException` for anything that is not a `BelotConstruction`; the sign
        // follows the priority difference.
        BelotConstruction comp = (BelotConstruction) o;
        return prior - comp.getPriority();
    }

    public boolean equals(Object o) {
        if (o instanceof BelotNumberConstruction) {
            BelotNumberConstruction cons = (BelotNumberConstruction) o;
            // The top card is compared with `equals` rather than identity, unlike `compareHeight`.
            if (cons.height.equals(height) && this.rows.size() == cons.rows.size())
                return true;
        }
        return false;
    }
}
