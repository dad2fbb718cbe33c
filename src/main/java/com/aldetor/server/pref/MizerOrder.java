/*
 * Models one pref bid whose number is fixed at 10, carrying the popolam and identificator options
 * on top of the NumberOrder fields. It writes and reads those options as XML option elements next
 * to the inherited data. process settles the player's gora or pulja from the tricks taken, with
 * amounts from getNedobrannajaIgra, which depends on the inherited sochi flag, and getSigrannaja.
 * The same object builds its Swing labels and decides through isEnabled whether it can be offered
 * against the window's current trade order.
 */
package com.aldetor.server.pref;

import com.aldetor.client.resource.PropertyUtils;
import com.aldetor.client.resource.RS;
import com.aldetor.client.table.TorgWindow;
import com.aldetor.gui.common.FormLabel;
import com.aldetor.server.belot.GameState;
import com.aldetor.server.gamesave.ObjectToScalar;
import com.aldetor.server.gamesave.XMLElement;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MizerOrder extends NumberOrder {

    /**
     * Set only by the constructors and fromXML; when true, process halves the gora amounts and
     * also charges them to the prikupnoj player.
     */
    boolean popolam = false;
    /**
     * Extra key checked by equals, so two orders that differ only here are unequal; it stays empty
     * unless a constructor or fromXML sets it.
     */
    String identificator = "";

    /**
     * Passes suit -1 through the three-argument constructor and leaves identificator empty.
     */
    public MizerOrder(boolean pop, boolean sochi) {
    	this(-1, pop, sochi);
    }
    public MizerOrder(boolean pop, boolean sochi, String ident) {
        this(-1, pop, sochi);
        identificator = ident;
    }

    /**
     * The super call gets -1 as the number, but number is then forced to 10, so every instance
     * ends with number 10 whatever the suit.
     */
    public MizerOrder(int sui, boolean pop, boolean sochi) {
    	super(sui, -1, sochi);
        popolam = pop;
        number = 10;
    }

    public String getIdentificator() {
    	return identificator;
    }

    /**
     * fromSuper is true when a subclass builds the XML, so only the outermost class writes its
     * type option; the inherited fields follow through super.toXML(true).
     */
    public String toXML(boolean fromSuper) {
        String xml = "";
        if (!fromSuper) {
            xml += "<option name=\"type\" value=\"mizer_order\" />";
        }
        xml += "<option name=\"half\" value=\"" + popolam + "\" /><option name=\"any_game\" value=\"" + getAnyGameFlag() + "\" /><option name=\"identificator\" value=\"" + identificator + "\" />";
        return xml + super.toXML(true);
    }

    /**
     * Inherited fields are read first; then each child option element is matched by its name
     * attribute, and any option that is missing leaves the constructor default in place.
     */
    public void fromXML(XMLElement parsed) {
        super.fromXML(parsed);
        for (int i = 0; i < parsed.getAttributesCount(); i++) {
            Object o = parsed.getAttribute(i);
            if (o instanceof XMLElement) {
                XMLElement element = (XMLElement) o;
                if (element.getTagName().equals("option")) {
                    if (element.getAttribute("name").equals("half")) {
                        popolam = ObjectToScalar.toBoolean(element.getAttribute("value"));
                    } else if(element.getAttribute("name").equals("any_game")) {
                    	setAnyGameFlag(ObjectToScalar.toBoolean(element.getAttribute("value")));
                    } else if (element.getAttribute("name").equals("identificator")) {
                    	identificator = element.getAttribute("value");
                    }
                }
            }
        }
    }

    /**
     * The same for every instance, so equals never separates two instances by value unless a
     * subclass overrides this.
     */
    public int value() {
        return 845;
    }

    /**
     * The casts require the pref types; other state, user or party types throw ClassCastException
     * here.
     */
    public void process(GameState gameState, TrickGameUser trickUser, GameParty party) {
        PrefGameUser prefUser = (PrefGameUser) trickUser;
        PrefParty prefParty = (PrefParty) party;
        PrefState prefState = (PrefState) gameState;
        if (popolam) {
            // With popolam the amounts are halved and applied to both the player and the
            // prikupnoj: for a non-sochi order, zero tricks subtracts 20/2 = 10 from each, and 3
            // tricks adds 20*3/2 = 30 to each. Integer division truncates, so a sochi order with 1
            // trick adds 10*1/2 = 5.
            if (prefUser.getTricks() == 0) {
                prefUser.addGora(-getNedobrannajaIgra() / 2);
                prefParty.getPrikupnoj().addGora(-getNedobrannajaIgra() / 2);
                prefParty.getGame().getStatistics().logContractOK(prefUser);
            } else {
                prefUser.addGora(getNedobrannajaIgra() * prefUser.getTricks() / 2);
                prefParty.getPrikupnoj().addGora(getNedobrannajaIgra() * prefUser.getTricks() / 2);
                prefState.setNedobrannieVzjatki(prefUser.getTricks());
                prefParty.getGame().getStatistics().logContractFail(prefUser);
            }
        } else {
            // A clean result in a SkakParty gets no score and no statistics here;
            // finishPartyOnSkak in MizerState is where that case is offered as a pulja or gora
            // choice.
            if (prefUser.getTricks() == 0 && party instanceof SkakParty) {
                return;
            }
            // Zero tricks credit getSigrannaja (10) to the pulja with 2 as the last argument;
            // otherwise each trick costs getNedobrannajaIgra in gora, so a non-sochi order with 2
            // tricks adds 40.
            if (prefUser.getTricks() == 0) {
                prefUser.addPulja(getSigrannaja(), (PrefParty) party, 2);
                prefParty.getGame().getStatistics().logContractOK(prefUser);
            } else {
                prefUser.addGora(getNedobrannajaIgra() * prefUser.getTricks());
                prefState.setNedobrannieVzjatki(prefUser.getTricks());
                prefParty.getGame().getStatistics().logContractFail(prefUser);
            }
        }
    }


    /**
     * Only value(), popolam and identificator are compared; suit and sochi are not, so orders that
     * differ only in those are equal.
     */
    public boolean equals(Object o) {
        if (o instanceof MizerOrder) {
            MizerOrder order = (MizerOrder) o;
            if (value() == order.value() && isPopolam() == order.isPopolam()
                && (getIdentificator().equals(order.getIdentificator()))) {
                return true;
            }
        }
        return false;
    }

    
    public JComponent getLabel(boolean full) {
        JLabel ret = new FormLabel(this.toString());
        ret.setHorizontalAlignment(SwingConstants.CENTER);
        return ret;
    }

    
    /**
     * The popolam and BP flags together pick one of three icon resources; only when both are false
     * does the label show the localized text with no icon.
     */
    public JLabel getLabelForHeadPanel() {
        
        FormLabel l = null;
        if (isPopolam()) {
            if (isBP()) {
                l = new FormLabel("M", PropertyUtils.getImageIconProperty("torg.mizer.12bp"));
            } else l = new FormLabel("M", PropertyUtils.getImageIconProperty("torg.mizer.12"));
        } else {
            if (isBP()) {
                l = new FormLabel("M", PropertyUtils.getImageIconProperty("torg.mizer.bp"));
            } else l = new FormLabel(RS.getString("Miz"));
        }
        return l;
    }

    public int getSigrannaja() {
        return 10;
    }

    /**
     * Per-trick base used by process: 10 when sochi is set, otherwise 20.
     */
    public int getNedobrannajaIgra() {
        if (sochi) {
        	return 10;
        } else {
        	return 20;
        }
    }


    /**
     * Without popolam the text still ends with a space after the BP part.
     */
    public String toString() {
    	String popolamText = "";
    	if (popolam) {
    		popolamText = RS.getString("popolam");
    	}
        return RS.getString("Mizer") + " " + getBP() + " " + popolamText;
    }

    
    /**
     * Enabled only when this order ranks above the window's tradeOrder by compare and the window
     * reports mizerAvailable; the other two arguments are not used.
     */
    public boolean isEnabled(TorgWindow wind, int com1, boolean b) {
        return compare(wind.tradeOrder) > 0 && wind.mizerAvailable;
    }

    
    /**
     * A previous order that is not BP is replaced with a PasOrder and true is returned; a BP one
     * is left alone and false is returned. The zdesj argument is not used.
     */
    public boolean unsetPreviousMizerOrder(boolean isMizerBP, PrefGameUser user, PrefGame game, boolean zdesj) throws Exception {
    	if (!isMizerBP) {
    		user.setOrder(new PasOrder(), null, game);
    		return true;
    	}
    	return false;
    }

    
    public boolean isMizer() {
    	return true;
    }

    /**
     * True only for a non-popolam order where the given user took no tricks, which is the case
     * process scores as a pulja gain.
     */
    public boolean isNotPopolamAndIsWon(PrefGameUser user) {
    	boolean ret = !popolam && (user.getTricks() == 0);
    	return ret;
    }

    public boolean isPopolam() {
    	return popolam;
    }
}
